/*
 * Hosts the app's screens and routes every broadcast from the service to whichever fragment is
 * currently active. onCreate registers the receiver and wires up the two buttons. onResume starts
 * the receiver's message checker and installs the main menu once. The console button pushes a
 * console fragment onto the back stack and remembers the previous fragment, and onBackPressed
 * restores it. onDestroy stops the checker and unregisters the receiver.
 */
package ru.dalbedor.c12;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

import ru.dalbedor.c12.Broadcasts.Receiver;
import ru.dalbedor.c12.Broadcasts.Transmitter;
import ru.dalbedor.c12.Fragments.ClientFragment;
import ru.dalbedor.c12.Fragments.ConsoleDalbedor;
import ru.dalbedor.c12.Fragments.MainMenu;
import ru.dalbedor.c12.ServiceTypes.ServiceMessage;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private Button backBtn, consoleButton;
	private MainMenu mainMenu;
	private ClientFragment activeFragment;
	private ClientFragment prevFragment;
	/**
	 * Each callback forwards to the active fragment. When none is set, the message is dropped.
	 */
	private Receiver reciever = new Receiver() {
		@Override
		public void recivedStringData(String key, String data) {
			if (activeFragment != null)
				activeFragment.getMessage(key, data);
		}

		@Override
		public void recivedByteData(String key, byte[] data) {
			if (activeFragment != null)
				activeFragment.getMessageBytes(key, data);
		}

		@Override
		public void recivedInitData(String key, Serializable data) {
			if (activeFragment != null)
				activeFragment.getInitValue(key, data);
		}

		@Override
		public void recivedServiceMessage(Consts.KeySets key, ServiceMessage msg) {
			if (activeFragment != null)
				activeFragment.getServiceMessage(key, msg);
		}

	};
	/**
	 * A single transmitter is handed to each fragment created here, so they all send through one
	 * instance.
	 */
	private Transmitter transmitter = new Transmitter(this);
	/**
	 * Maps each file name in the icon folder to its full path. It stays empty when loading fails.
	 */
	private HashMap<String, String> icons = new HashMap<String, String>();

	public void setActiveFragment(ClientFragment fragment) {
		this.activeFragment = fragment;
	}

	public ClientFragment getActiveFragment() {
		return this.activeFragment;
	}

	public ClientFragment getPrevFragment() {
		return prevFragment;
	}

	public void setPrevFragment(ClientFragment prevFragment) {
		this.prevFragment = prevFragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Any failure during setup, including in registration or layout, shows a toast and
			// closes the activity.
			IntentFilter MesFilter = new IntentFilter(
					Consts.ACTION_COMMAND_RECEIVED);
			MesFilter.addAction(Consts.ACTION_COMMAND_RECEIVED_BYTES);
			MesFilter.addAction(Consts.ACTION_COMMAND_SET_TYPE);
			MesFilter.addAction(Consts.ACTION_COMMAND_SEND_TO_INTERFACE);
			this.registerReceiver(this.reciever, MesFilter);
			setContentView(R.layout.main);
			backBtn = findViewById(R.id.buttonBack);
			backBtn.setVisibility(View.INVISIBLE);
			backBtn.setOnClickListener(this);
			consoleButton = findViewById(R.id.btnConsole);
			consoleButton.setOnClickListener(this);

			loadIconFromExStorage();

		} catch (Exception e) {
			Toast.makeText(this, "Restart programm", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Paired with stopMessageChecker in onDestroy. Errors here are ignored.
			this.reciever.startMessageChecker();
		} catch (Exception e) {
		}

		// The menu is built only once and replaced without adding to the back stack, so backing
		// out of it leaves the activity.
		if (mainMenu == null)
			try {
				mainMenu = new MainMenu();
				mainMenu.setMainActivity(this);
				mainMenu.setBackButton(this.backBtn);
				mainMenu.setTransmitter(transmitter);
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.fragment_area_main, mainMenu,
								mainMenu.getTag()).commit();
			} catch (Exception e) {
				Log.e("MainMenu", e.getMessage());
			}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnConsole: {
			try {
				ConsoleDalbedor cnsl = new ConsoleDalbedor();
				cnsl.setTransmitter(transmitter);
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.fragment_area_main, cnsl)
						.addToBackStack(cnsl.getTag()).commit();
				backBtn.setVisibility(View.VISIBLE);
				// The previous fragment is saved before the console becomes active, so
				// onBackPressed can hand messages back to it.
				setPrevFragment(getActiveFragment());
				setActiveFragment(cnsl);
			} catch (Exception e) {
			}
			break;
		}
		case R.id.buttonBack: {
			onBackPressed();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			this.reciever.stopMessageChecker();
			unregisterReceiver(this.reciever);

		} catch (Exception e) {
		}
		// Cleared after unregistering, so the receiver is not used again.
		this.reciever = null;
	}

	@SuppressWarnings("resource")
	private void loadIconFromExStorage() {
		try {
			String path = Environment.getExternalStorageDirectory().toString()
					+ "/Android/data/ru.dalbedor.radio/";
			File directory = new File(path);
			File[] files = directory.listFiles();

			// listFiles gives null when the folder is missing. The resulting exception is caught,
			// leaving the map empty.
			for (int i = 0; i < files.length; i++) {
				icons.put(files[i].getName(), Environment
						.getExternalStorageDirectory().toString()
						+ "/Android/data/ru.dalbedor.radio/" + files[i].getName());
			}
		} catch (Exception e) {
		}
	}

	public HashMap<String, String> getIconsPaths() {
		return this.icons;
	}

	@Override
	public void onBackPressed() {
		// Captured before super.onBackPressed pops the stack, so it still names the fragment being
		// left.
		ClientFragment fragment = this.getActiveFragment();
		super.onBackPressed();
		if ((fragment instanceof ConsoleDalbedor))
			this.setActiveFragment(getPrevFragment());
		// The back button is hidden once the stack is empty, which means only the main menu
		// remains.
		if(getSupportFragmentManager().getBackStackEntryCount() == 0) backBtn.setVisibility(View.INVISIBLE);
	}

}
