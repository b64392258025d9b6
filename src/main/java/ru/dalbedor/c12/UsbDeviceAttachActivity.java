/*
 * Starts the USB HID service when a USB device intent launches this activity, then closes at once.
 * The update_usb flag is added only when a device is present and permission is already granted.
 * The service start runs on a new thread, so finish is not held up by it.
 */
package ru.dalbedor.c12;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;

import ru.dalbedor.c12.Service.AbstructUSBHIDService;

public class UsbDeviceAttachActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UsbManager mUsbManager;
		mUsbManager = (UsbManager) this.getSystemService(Context.USB_SERVICE);
		final Intent i = new Intent(getApplicationContext(),AbstructUSBHIDService.class);
    	UsbDevice usbDevice = getIntent().getParcelableExtra(UsbManager.EXTRA_DEVICE);
	
	    	 if((usbDevice != null) && (mUsbManager != null) && (mUsbManager.hasPermission(usbDevice)))
	 			i.putExtra("update_usb", true);
	    
	    	new Thread(new Runnable() {

				@Override
				public void run() {
					startService(i);

				}
			}).start();
	   
	    
	    finish();
	}

}
