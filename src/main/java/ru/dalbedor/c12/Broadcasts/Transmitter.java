package ru.dalbedor.c12.Broadcasts;

import android.content.Context;
import android.content.Intent;

import ru.dalbedor.c12.Consts;
import ru.dalbedor.c12.ServiceTypes.ServiceMessage;

/**
 * Sends the screens' requests to AbstructUSBHIDService as broadcasts. The context is only kept
 * here and used when sending, so an activity can create it in a field initializer.
 */
public class Transmitter {
	private static Transmitter instance;
	private Context context;

	public Transmitter(Context context) {
		this.context = context;
	}

	/**
	 * One shared instance; it sends through the context of its latest caller.
	 */
	public static synchronized Transmitter getInstance(Context context) {
		if (instance == null)
			instance = new Transmitter(context);
		else
			instance.context = context;
		return instance;
	}

	public void sendToService(ServiceMessage msg) {
		Intent intent = new Intent(Consts.ACTION_COMMAND_SEND_TO_SERVICE);
		intent.putExtra(Consts.BROADCAST_EXTRA_DATA, msg);
		context.sendBroadcast(intent);
	}

	public void getInitialDataFromService(String keySetName) {
		Intent intent = new Intent(Consts.ACTION_COMMAND_GET_TYPE);
		intent.putExtra(Consts.BROADCAST_EXTRA_KEY, keySetName);
		context.sendBroadcast(intent);
	}

	public void SendData(String data) {
		Intent intent = new Intent(Consts.ACTION_COMMAND_SEND);
		intent.putExtra(Consts.BROADCAST_EXTRA_DATA, data);
		context.sendBroadcast(intent);
	}
}
