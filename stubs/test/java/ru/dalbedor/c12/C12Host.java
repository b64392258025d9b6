package ru.dalbedor.c12;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import android.os.Parcel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.concurrent.Callable;

import ru.dalbedor.c12.Service.AbstructUSBHIDService;

/**
 * Stand-in for the Android host's part, played under Robolectric: attaching a USB device starts
 * UsbDeviceAttachActivity, the service it starts is created and started as Android would, and the
 * launcher opens MainActivity. Nothing of the app's own work is done here.
 */
public class C12Host {
    public final Application app = RuntimeEnvironment.getApplication();

    /** Android parcels a broadcast when it is sent; Robolectric would deliver the sender's object later. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class ParcellingContext extends ShadowContextImpl {
        @Implementation
        protected void sendBroadcast(Intent intent) {
            sendBroadcast(intent, null);
        }

        @Implementation
        protected void sendBroadcast(Intent intent, String receiverPermission) {
            Parcel parcel = Parcel.obtain();
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            super.sendBroadcast(Intent.CREATOR.createFromParcel(parcel), receiverPermission);
            parcel.recycle();
        }
    }
    public AbstructUSBHIDService service;
    public ActivityController<MainActivity> activity;

    /** Attaches the device: Android starts UsbDeviceAttachActivity, which starts the service. */
    public C12Host attach(C12Device device) {
        Intent attached = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device.usbDevice);
        Robolectric.buildActivity(UsbDeviceAttachActivity.class, attached).setup();
        C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).peekNextStartedService() != null;
            }
        }, 5000);
        service = Robolectric.buildService(AbstructUSBHIDService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        return this;
    }

    /** The launcher opens the app. */
    public MainActivity open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        C12Device.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.get().getActiveFragment() != null;
            }
        }, 5000);
        return activity.get();
    }

    /** A C12 plugged in with permission, the service connected to it and the app open. */
    public static C12Host start(C12Device c12) {
        C12Host host = new C12Host();
        host.attach(c12.plugIn(host.app, true));
        c12.awaitLine("INITAL");
        host.open();
        return host;
    }
}
