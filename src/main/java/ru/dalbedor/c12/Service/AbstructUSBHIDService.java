/*
 * Runs as an Android foreground service that finds a USB device matching a fixed vendor id and one
 * of three product ids, opens its first interface and exchanges 65-byte reports with it. Clients
 * send text or bytes as permission-protected broadcasts; each payload is framed behind a 0x01 byte
 * and written by bulk transfer. One thread reads reports into a synchronized queue, and a second
 * thread parses each report into a key and an optional value ended by " >\r\n". Parsed pairs go to
 * eight helper objects and are rebroadcast to clients, and reports whose second byte is '*' are
 * answered with "OK " and their CRC-32. The helpers also answer type requests and interface
 * messages, and an ongoing notification shows the connection state, source and volume.
 */
package ru.dalbedor.c12.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ru.dalbedor.c12.Consts;
import ru.dalbedor.c12.R;
import ru.dalbedor.c12.ServiceTypes.AudioOutVolServiceBackClass;
import ru.dalbedor.c12.ServiceTypes.AudioSourceServiceBackClass;
import ru.dalbedor.c12.ServiceTypes.ButtonsServiceBackClass;
import ru.dalbedor.c12.ServiceTypes.ConsoleServiceBackClass;
import ru.dalbedor.c12.ServiceTypes.CrossoverServiceBackClass;
import ru.dalbedor.c12.ServiceTypes.EQServiceServiceBackClass;
import ru.dalbedor.c12.ServiceTypes.RadioBackClass;
import ru.dalbedor.c12.ServiceTypes.ServiceMessage;
import ru.dalbedor.c12.ServiceTypes.UpdateServiceBackClass;

/**
 * Owns the USB connection state and two worker threads. Broadcast handlers, reader and parser all
 * call back into its methods.
 */
public class AbstructUSBHIDService extends Service {

    private static final String TAGLOG = "HIDService";
    /**
     * Attach, detach and the startup scan all accept a device only when its vendor id equals
     * VENDOR_ID and its product id equals PRODUCT_ID, PRODUCT_ID_BOOT_m or PRODUCT_ID_BOOT_c12.
     */
    private static final int VENDOR_ID = 0xf055;
    private static final int PRODUCT_ID = 6;
    private static final int PRODUCT_ID_BOOT_m = 7;
    private static final int PRODUCT_ID_BOOT_c12 = 8;
    private IntentFilter filter;
    private BroadcastReceiver mUsbReceiver;
    private UsbManager mUsbManager;
    public static final String ConnectionStatusChannelID = "ConnectionStatusChannel";
    /**
     * startForeground and every updateNotification call use this same id, so each later notify
     * replaces the foreground notification instead of adding a second one.
     */
    private int NotificationID = 225732;

    private static final int NOTIFICATION_ID = 1;
    protected EventBus eventBus = EventBus.getDefault();
    /**
     * Connection state is set in connectToDevice and cleared in EventPlatformDisconnect. The send
     * methods read it on receiver worker threads, and the reader thread reads it too.
     */
    private UsbDevice device;
    private UsbInterface intf;
    private UsbEndpoint endPointWrite;
    private UsbEndpoint endPointRead;
    private UsbDeviceConnection connection;
    private UsbRequest reciver;
    private UsbRequest transmitter;
    /**
     * Holds ByteQueue reports in arrival order. The reader thread appends them and MessageChecker
     * removes from index 0. onCreate wraps the list with Collections.synchronizedList so both
     * threads can touch it.
     */
    private List recivedBytesQueue;
    /**
     * Holds the read endpoint's max packet size. MessageChecker scans indices 0 to packetSize
     * inclusive, so a value of 64 covers exactly the 65 bytes of a report.
     */
    private int packetSize;

    /**
     * The four bytes " >\r\n" close a message inside a report. A space followed by '>' is the
     * start of this terminator, so it is never taken as the key/value separator.
     */
    private byte[] findeArray = new byte[]{' ', '>', '\r', '\n'};
    private byte spaceByte = ' ';
    private byte arrowByte = '>';

    /**
     * onCreate fills the table once. After that, crc is the running checksum that MessageChecker
     * resets and updates for each report.
     */
    private long[] crc_table = new long[256];
    private long crc = 0;

    private USBThreadDataReceiver usbThreadDataReceiver;
    private MessageChecker msgCkr;

    /**
     * Becomes true once connectToDevice has started the reader, and false in
     * EventPlatformDisconnect. onStartCommand uses it to pick the notification variant.
     */
    private boolean isSTMConnected;

    /**
     * These Intent objects are reused for every broadcast. That is why the three
     * send...ToInterfaces methods are synchronized: one caller's extras cannot be overwritten
     * while another's broadcast is being built.
     */
    private Intent intentForStringMessage = new Intent(Consts.ACTION_COMMAND_RECEIVED);
    private Intent intentForByteMessage = new Intent(Consts.ACTION_COMMAND_RECEIVED_BYTES);
    private Intent intentForServiceMessage = new Intent(Consts.ACTION_COMMAND_SEND_TO_INTERFACE);


    /**
     * Each helper is given this service. All of them are built in onCreate before the receiver is
     * registered, so every broadcast path finds them non-null.
     */
    private AudioSourceServiceBackClass srcBackClass;
    private AudioOutVolServiceBackClass outBackClass;
    private CrossoverServiceBackClass crossBackClass;
    private ButtonsServiceBackClass btnsBackClass;
    private UpdateServiceBackClass updateBackClass;
    private ConsoleServiceBackClass consoleBackClass;
    private EQServiceServiceBackClass eqBackClass;
    private RadioBackClass radioBackClass;

    public AbstructUSBHIDService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The helpers must exist first. The receiver registered at the end of onCreate, and the
        // threads started later, call into them straight away.
        srcBackClass = new AudioSourceServiceBackClass(AbstructUSBHIDService.this);
        outBackClass = new AudioOutVolServiceBackClass(AbstructUSBHIDService.this);
        crossBackClass = new CrossoverServiceBackClass(AbstructUSBHIDService.this);
        btnsBackClass = new ButtonsServiceBackClass(AbstructUSBHIDService.this);
        updateBackClass = new UpdateServiceBackClass(AbstructUSBHIDService.this);
        consoleBackClass = new ConsoleServiceBackClass(AbstructUSBHIDService.this);
        eqBackClass = new EQServiceServiceBackClass(AbstructUSBHIDService.this);
        radioBackClass = new RadioBackClass(AbstructUSBHIDService.this);

        // CRC-32 lookup table (reflected polynomial 0xEDB88320)
        for (int i = 0; i < 256; i++) {
            // Each entry is the byte value i run through eight reflected shift/XOR rounds. For
            // example, i = 0 stays 0 through all rounds, so crc_table[0] is 0.
            crc = i;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1L) != 0L ? (0xedb88320L ^ (crc >> 1)) : (crc >> 1);
            }
            crc_table[i] = crc;
        }

        // The reader appends to this list and MessageChecker removes from it, each on its own
        // thread, so the list must be synchronized.
        recivedBytesQueue = Collections.synchronizedList(new ArrayList());
        msgCkr = new MessageChecker();
        isSTMConnected = false;


        // One receiver handles these actions: string and byte sends, USB attach and detach, the
        // STM check, type requests, and messages addressed to the service.
        filter = new IntentFilter(Consts.ACTION_COMMAND_SEND);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(Consts.ACTION_COMMAND_STM_CHECK);
        filter.addAction(Consts.ACTION_COMMAND_SEND_BYTES);

        filter.addAction(Consts.ACTION_COMMAND_GET_TYPE);

        // получение сообщений от клиентов для передачи сервису
        filter.addAction(Consts.ACTION_COMMAND_SEND_TO_SERVICE);

        mUsbManager = (UsbManager) this.getSystemService(Context.USB_SERVICE);
        // onReceive runs on the main thread. Every action that does USB or helper work is
        // therefore moved to a new thread, so that bulk transfers with a 250 ms timeout do not
        // block it.
        mUsbReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, final Intent intent) {

                String action = intent.getAction();
                if (Consts.ACTION_COMMAND_SEND.equals(action)) {
                    new Thread(new Runnable() {
                        public void run() {
                            // If no device or write endpoint is present, sendData only logs the
                            // text to the console helper and returns.
                            sendData(intent.getStringExtra(Consts.BROADCAST_EXTRA_DATA));

                        }
                    }).start();
                } else if (Consts.ACTION_COMMAND_SEND_BYTES.equals(action)) {
                    new Thread(new Runnable() {
                        public void run() {
                            sendDataByte(intent.getByteArrayExtra(Consts.BROADCAST_EXTRA_DATA));

                        }
                    }).start();
                } else if (Consts.ACTION_COMMAND_GET_TYPE.equals(action)) {
                    // The key is read here, before the thread starts. The worker then only needs
                    // the final local.
                    final String key = intent.getStringExtra(Consts.BROADCAST_EXTRA_KEY);

                    new Thread(new Runnable() {
                        public void run() {
                            // one intent a request: requests are answered on threads of their own
                            Intent intentForTypeMessage = new Intent(Consts.ACTION_COMMAND_SET_TYPE);
                            Object data;
                            try {
                                data = null;
                                // The key is matched against enum names. An unknown or null key
                                // leaves data null, and no reply is sent.
                                if ((Consts.KeySets.AUDIO_SOURCES.name()).equals(key)) {
                                    data = srcBackClass.getSources();
                                    intentForTypeMessage.putExtra(Consts.BROADCAST_EXTRA_KEY, Consts.KeySets.AUDIO_SOURCES.name());
                                } else if ((Consts.KeySets.AUDIO_OUT_VOL.name()).equals(key)) {
                                    data = outBackClass.getOutVols();
                                    intentForTypeMessage.putExtra(Consts.BROADCAST_EXTRA_KEY, Consts.KeySets.AUDIO_OUT_VOL.name());
                                } else if ((Consts.KeySets.CROSSOVER.name()).equals(key)) {
                                    data = crossBackClass.getCrossoverTypes();
                                    intentForTypeMessage.putExtra(Consts.BROADCAST_EXTRA_KEY, Consts.KeySets.CROSSOVER.name());
                                } else if ((Consts.KeySets.BUTTONS.name()).equals(key)) {
                                    data = btnsBackClass.getButtons();
                                    intentForTypeMessage.putExtra(Consts.BROADCAST_EXTRA_KEY, Consts.KeySets.BUTTONS.name());
                                } else if ((Consts.KeySets.UPDATE.name()).equals(key)) {
                                    data = updateBackClass.getPlatformInfo();
                                    intentForTypeMessage.putExtra(Consts.BROADCAST_EXTRA_KEY, Consts.KeySets.UPDATE.name());
                                } else if ((Consts.KeySets.CONSOLE.name()).equals(key)) {
                                    data = consoleBackClass.getLog();
                                    intentForTypeMessage.putExtra(Consts.BROADCAST_EXTRA_KEY, Consts.KeySets.CONSOLE.name());
                                } else if ((Consts.KeySets.EQUALIZER.name()).equals(key)) {
                                    data = eqBackClass.getEqType();
                                    intentForTypeMessage.putExtra(Consts.BROADCAST_EXTRA_KEY, Consts.KeySets.EQUALIZER.name());
                                } else if ((Consts.KeySets.RADIO.name()).equals(key)) {
                                    data = radioBackClass.getType();
                                    intentForTypeMessage.putExtra(Consts.BROADCAST_EXTRA_KEY, Consts.KeySets.RADIO.name());
                                }

                                if (data != null) {
                                    // The helper result must be Serializable. A failed cast lands
                                    // in the catch below, and nothing is broadcast.
                                    intentForTypeMessage.putExtra(Consts.BROADCAST_EXTRA_DATA, (Serializable) data);
                                    // Only receivers that hold PERMISSION_BROADCASTS get the
                                    // reply.
                                    sendBroadcast(intentForTypeMessage, Consts.PERMISSION_BROADCASTS);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }).start();
                } else if (Consts.ACTION_COMMAND_SEND_TO_SERVICE.equals(action)) {
                    try {
                        new Thread(new Runnable() {
                            public void run() {
                                try {

                                    // The message arrives as a serialized ServiceMessage. A
                                    // missing extra gives null, and the request is dropped.
                                    ServiceMessage msg = (ServiceMessage) intent.getSerializableExtra(Consts.BROADCAST_EXTRA_DATA);

                                    if (msg == null) {
                                        return;
                                    }

                                    // AUDIO_OUT_VOL and RADIO messages are both delivered to the
                                    // output-volume helper and the radio helper, in opposite
                                    // orders. Every other key set goes to one helper, and an
                                    // unknown one is ignored.
                                    switch (msg.getKeySet()) {
                                        case AUDIO_SOURCES:
                                            srcBackClass.getMessageFromInterface(msg);
                                            break;
                                        case AUDIO_OUT_VOL:
                                            outBackClass.getMessageFromInterface(msg);
                                            radioBackClass.getMessageFromInterface(msg);
                                            break;
                                        case CROSSOVER:
                                            crossBackClass.getMessageFromInterface(msg);
                                            break;
                                        case BUTTONS:
                                            btnsBackClass.getMessageFromInterface(msg);
                                            break;
                                        case UPDATE:
                                            updateBackClass.getMessageFromInterface(msg);
                                            break;
                                        case CONSOLE:
                                            consoleBackClass.getMessageFromInterface(msg);
                                            break;
                                        case EQUALIZER:
                                            eqBackClass.getMessageFromInterface(msg);
                                            break;
                                        case RADIO:
                                            radioBackClass.getMessageFromInterface(msg);
                                            outBackClass.getMessageFromInterface(msg);
                                            break;
                                        default:
                                            return;
                                    }

                                } catch (Exception ignored) {
                                }
                            }
                        }).start();
                    } catch (Exception ignored) {

                    }

                } else if (Consts.ACTION_COMMAND_STM_CHECK.equals(action)) {
                    // nothing to do
                } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    // Attach events go through setDevice, which connects only to a matching
                    // device.
                    setDevice(intent);
                } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    // On detach, the connection is dropped only while a device is held and the
                    // detached device matches the ids. It is matched by ids alone, not compared
                    // with the held device.
                    UsbDevice dev = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (device != null && dev != null) {
                        if (dev.getVendorId() == VENDOR_ID &&
                                (dev.getProductId() == PRODUCT_ID || dev.getProductId() == PRODUCT_ID_BOOT_m || dev.getProductId() == PRODUCT_ID_BOOT_c12)) {
                            EventPlatformDisconnect();
                        }
                    }
                }

            }

            // Stores a matching device and connects to it. connectToDevice resets device to null
            // again when USB permission is missing.
            private void setDevice(Intent intent) {
                UsbDevice dev = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (dev != null) {
                    if (dev.getVendorId() == VENDOR_ID &&
                            (dev.getProductId() == PRODUCT_ID || dev.getProductId() == PRODUCT_ID_BOOT_m || dev.getProductId() == PRODUCT_ID_BOOT_c12)) {
                        device = dev;
                        connectToDevice(device);
                    }
                }
            }
        };
        // The permission argument means only senders holding PERMISSION_BROADCASTS can deliver
        // intents to this receiver.
        this.registerReceiver(mUsbReceiver, filter, Consts.PERMISSION_BROADCASTS, null);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // isAlive keeps a repeated onStartCommand from calling start a second time on the same
        // Thread, which would throw IllegalThreadStateException.
        if (!msgCkr.isAlive()) {
            msgCkr.start();
        }

        // Scans the devices already plugged in, because the attach broadcast only covers devices
        // plugged in later.
        onStartConnectToDevice();

        Notification notification;

        // From API 26 a notification must name an existing channel. Creating a channel with the
        // same id again does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    ConnectionStatusChannelID,
                    "Acme Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }

        // The service goes foreground showing the disconnected text first.
        notification = new NotificationCompat.Builder(this, ConnectionStatusChannelID) // don't forget create a notification channel first
                .setContentTitle(getResources().getString(R.string.usbNotConnectedForNoty))
                .setContentText(getResources().getString(R.string.conectUsbDeviceForNoty))
                .setColor(getResources().getColor(R.color.colorServiceDisconnected))
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_connection_bad)
                .build();
        startForeground(NotificationID, notification);
        // updateNotification then swaps in the real state on its own thread, using the same
        // notification id.
        updateNotification(isSTMConnected ? 1 : 0);


        // If the process is killed, the system restarts the service and redelivers the last start
        // intent.
        return START_REDELIVER_INTENT;
    }


    @Override
    public void onDestroy() {
        eventBus.unregister(this);
        super.onDestroy();
        Toast adviso = Toast.makeText(getApplicationContext(),
                "Сервис остановлен", Toast.LENGTH_SHORT);
        adviso.show();

        // Both worker threads are only flagged to stop here. EventPlatformDisconnect then releases
        // the interface and closes the connection.
        if (usbThreadDataReceiver != null) {
            usbThreadDataReceiver.stopThis();
        }
        if (mUsbReceiver != null) {
            unregisterReceiver(mUsbReceiver);
        }
        if (msgCkr != null) {
            msgCkr.stopThis();
        }

        EventPlatformDisconnect();
    }

    public void addRecivedValue(ByteQueue v) {

        recivedBytesQueue.add(v);
    }

    /**
     * Returns the oldest report, or null when the queue is empty. If remove throws, that exception
     * is swallowed and null is returned as well.
     */
    public ByteQueue getBqFromQueue() {
        if (recivedBytesQueue.size() == 0) return null;
        ByteQueue res = null;
        try {
            res = (ByteQueue) recivedBytesQueue.remove(0);
        } catch (Exception ex) {

        }
        return res;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding yields null.
        return null;
    }


    /**
     * Callers include the detach broadcast, failed sends, a failed reader, a failed connect and
     * onDestroy. The null checks let these repeated calls run harmlessly.
     */
    private void EventPlatformDisconnect() {
        isSTMConnected = false;
        if (usbThreadDataReceiver != null) {
            usbThreadDataReceiver.stopThis();
        }
        device = null;
        if (connection != null) {
            // The claimed interface is released before close. The endpoints are then nulled, so
            // sendData and sendDataByte return early until the next connect.
            connection.releaseInterface(intf);
            connection.close();
        }
        connection = null;
        endPointWrite = null;
        endPointRead = null;
        updateNotification(0);
    }

    /**
     * Builds and posts the notification on a new thread. A ConStatus of 0 shows the disconnected
     * variant; any other value shows the connected one, whose title reads "<source label>: <source
     * name>  | <volume label>: <mainVol>".
     */
    public void updateNotification(final int ConStatus) {

        new Thread(new Runnable() {
            public void run() {
                String vol = "0";
                try {
                    // If the helper is not ready or throws, the volume text stays "0".
                    vol = "" + outBackClass.getOutVols().mainVol;
                } catch (Exception ignored) {

                }
                Consts.AudioSource source = Consts.AudioSource.UNKNOWN;
                try {
                    // If the helper throws, the source stays UNKNOWN, so the notification can
                    // still be built.
                    source = srcBackClass.getActiveSource();
                } catch (Exception ignored) {
                }

                Notification notification;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel serviceChannel = new NotificationChannel(
                            ConnectionStatusChannelID,
                            "Acme Foreground Service Channel",
                            NotificationManager.IMPORTANCE_DEFAULT
                    );

                    NotificationManager manager = getSystemService(NotificationManager.class);
                    manager.createNotificationChannel(serviceChannel);
                }

                if (ConStatus == 0) {
                    // The disconnected variant uses the bad-connection icon and colour, and needs
                    // no helper data.
                    notification = new NotificationCompat.Builder(AbstructUSBHIDService.this, ConnectionStatusChannelID) // don't forget create a notification channel first
                            .setContentTitle(getResources().getString(R.string.usbNotConnectedForNoty))
                            .setContentText(getResources().getString(R.string.conectUsbDeviceForNoty))
                            .setColor(getResources().getColor(R.color.colorServiceDisconnected))
                            .setWhen(System.currentTimeMillis())
                            .setOngoing(true)
                            .setSmallIcon(R.drawable.ic_connection_bad)
                            .build();
                } else {
                    notification = new NotificationCompat.Builder(AbstructUSBHIDService.this, ConnectionStatusChannelID) // don't forget create a notification channel first
                            .setContentTitle(getResources().getString(R.string.sourceForNoty) + ": " + source.getNotyName() + "  | " + getResources().getString(R.string.volForNoty) + ": " + vol)
                            .setContentText(getResources().getString(R.string.usbConnectedForNoty))
                            .setColor(getResources().getColor(R.color.colorServiceConnected))
                            .setWhen(System.currentTimeMillis())
                            .setOngoing(true)
                            .setSmallIcon(R.drawable.ic_connection_ok)
                            .build();
                }

                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // notify with NotificationID replaces the foreground notification posted by
                // startForeground.
                mNotificationManager.notify(NotificationID, notification);

            }
        }).start();


    }

    /**
     * Right after a connect, the notification switches to connected, and "INITAL" goes out as the
     * first command to the device.
     */
    private void EventPlatformConnected() {
        updateNotification(1);
        sendData("INITAL");
    }

    /**
     * Sleeps 100 ms on the caller's thread, which is the main thread when called from
     * onStartCommand. It scans only when no device is held, and connects to the first match in the
     * system's device map while ignoring the rest.
     */
    private void onStartConnectToDevice() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException ignored) {
        }
        if (device == null) {
            try {
                if (mUsbManager == null) {
                    return;
                }
                HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
                Iterator<Map.Entry<String, UsbDevice>> deviceIterator = deviceList.entrySet().iterator();

                while (deviceIterator.hasNext()) {


                    UsbDevice dev = deviceIterator.next().getValue();

                    if (dev != null) {
                        if (dev.getVendorId() == VENDOR_ID &&
                                (dev.getProductId() == PRODUCT_ID || dev.getProductId() == PRODUCT_ID_BOOT_m || dev.getProductId() == PRODUCT_ID_BOOT_c12)) {
                            connectToDevice(dev);
                            return;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Sets up the connection from interface 0: endpoint 1 becomes the write endpoint if it points
     * OUT, and endpoint 0 the read endpoint if it points IN. An endpoint that does not match keeps
     * its previous value. Any exception falls back to a full disconnect.
     */
    private void connectToDevice(UsbDevice usdev) {
        try {
            device = usdev;
            // connect
            if (!mUsbManager.hasPermission(device)) {
                // not kept, so that a later start connects once the user has allowed it
                device = null;
                return;
            }

            connection = mUsbManager.openDevice(device);
            intf = device.getInterface(0);
            if (connection != null) {
                // claimInterface is called with force true, which detaches any kernel driver bound
                // to the interface.
                connection.claimInterface(intf, true);
            }

            try {
                if (intf.getEndpoint(1).getDirection() == UsbConstants.USB_DIR_OUT) {
                    endPointWrite = intf.getEndpoint(1);
                }
            } catch (Exception ignored) {
            }
            try {
                if (UsbConstants.USB_DIR_IN == intf.getEndpoint(0).getDirection()) {
                    endPointRead = intf.getEndpoint(0);
                    packetSize = endPointRead.getMaxPacketSize();
                }
            } catch (Exception ignored) {
            }
            // This request object is reused by the reader for every read: it queues on the read
            // endpoint and is completed through connection.requestWait.
            reciver = new UsbRequest();
            reciver.initialize(connection, endPointRead);

            usbThreadDataReceiver = new USBThreadDataReceiver();
            usbThreadDataReceiver.start();
            // The flag is set only after the reader thread is running, and then the connected
            // notification and the initial command go out.
            isSTMConnected = true;
            EventPlatformConnected();
        } catch (Exception ignored) {
            EventPlatformDisconnect();
        }
    }

    /**
     * The data extra is removed first, so a null or empty value broadcasts just the key instead of
     * repeating the previous value.
     */
    public synchronized void sendStringToInterfaces(String key, String value) {
        intentForStringMessage.putExtra(Consts.BROADCAST_EXTRA_KEY, key);
        intentForStringMessage.removeExtra(Consts.BROADCAST_EXTRA_DATA);
        if (value != null) {
            if (!value.isEmpty()) {
                intentForStringMessage.putExtra(Consts.BROADCAST_EXTRA_DATA, value);
            }
        }
        sendBroadcast(intentForStringMessage, Consts.PERMISSION_BROADCASTS);
    }

    public synchronized void sendBytesToInterfaces(String key, byte[] value) {
        intentForByteMessage.putExtra(Consts.BROADCAST_EXTRA_KEY, key);
        // A null or empty value broadcasts nothing, although the key extra is still written to the
        // reused intent.
        if (value == null || value.length == 0) {
            return;
        }
        intentForByteMessage.putExtra(Consts.BROADCAST_EXTRA_DATA, value);
        sendBroadcast(intentForByteMessage, Consts.PERMISSION_BROADCASTS);
    }

    public synchronized void sendServiceMessageToInterfaces(String key, ServiceMessage msg) {
        intentForServiceMessage.putExtra(Consts.BROADCAST_EXTRA_KEY, key);
        intentForServiceMessage.putExtra(Consts.BROADCAST_EXTRA_DATA, msg);
        sendBroadcast(intentForServiceMessage, Consts.PERMISSION_BROADCASTS);

    }

    /**
     * Every string is logged to the console helper, even when no device is connected. The report
     * is 65 bytes: byte 0 is 0x01, then up to 64 bytes of text in the platform default charset,
     * then zeros; longer text is cut. For example, "INITAL" gives 0x01, six letters and 58 zeros.
     */
    public void sendData(String data) {
        if (consoleBackClass != null) {
            consoleBackClass.addMessageToLogFromInterface(data);
        }
        if (device == null || endPointWrite == null) {
            return;
        }
        if (data.isEmpty())
            return;
        byte[] out_prefix = new byte[65];
        out_prefix[0] = 0x01;
        byte[] str = data.getBytes();

        for (int i = 0; (i < str.length) && i < 64; i++) {
            out_prefix[i + 1] = str[i];
        }

        try {
            // Locking on the connection keeps sends from different threads from interleaving. Only
            // an exception triggers a disconnect; the transfer's return value is not checked.
            synchronized (connection) {
                connection.bulkTransfer(endPointWrite, out_prefix, out_prefix.length, 250);
            }
        } catch (Exception ex) {
            EventPlatformDisconnect();
        }
    }

    /**
     * Uses the same 0x01-prefixed 65-byte framing without console logging. For example, the 7-byte
     * CRC reply fills bytes 1 to 7, and bytes 8 to 64 are zero.
     */
    public void sendDataByte(byte[] data) {
        if (device == null || endPointWrite == null) {
            return;
        }
        if (data == null || data.length == 0) {
            return;
        }

        byte[] out_prefix = new byte[65];
        out_prefix[0] = 0x01;

        for (int i = 0; (i < data.length) && i < 64; i++) {
            out_prefix[i + 1] = data[i];
        }

        try {
            synchronized (connection) {
                connection.bulkTransfer(endPointWrite, out_prefix, out_prefix.length, 250);
            }
        } catch (Exception ex) {
            EventPlatformDisconnect();
        }
    }

    /**
     * Every parsed pair goes to all eight helpers in a fixed order, and each helper decides
     * whether the key concerns it. If one helper throws, the rest are skipped for that pair.
     */
    private void setToBackClassInfo(String key, String value) {
        if (srcBackClass != null) {
            srcBackClass.getDataFromStmInString(key, value);
        }
        if (outBackClass != null) {
            outBackClass.getDataFromStmInString(key, value);
        }
        if (crossBackClass != null) {
            crossBackClass.getDataFromStmInString(key, value);
        }
        if (btnsBackClass != null) {
            btnsBackClass.getDataFromStmInString(key, value);
        }
        if (updateBackClass != null) {
            updateBackClass.getDataFromStmInString(key, value);
        }
        if (consoleBackClass != null) {
            consoleBackClass.getDataFromStmInString(key, value);
        }
        if (eqBackClass != null) {
            eqBackClass.getDataFromStmInString(key, value);
        }
        if (radioBackClass != null) {
            radioBackClass.getDataFromStmInString(key, value);
        }
    }

    private class USBThreadDataReceiver extends Thread {

        private byte[] buffer = new byte[65];
        /**
         * The same direct-capacity buffer is cleared and refilled for every read. Its contents are
         * copied out before the next queue call.
         */
        private ByteBuffer responseBuffer = ByteBuffer.allocate(65);
        private byte[] transferBuffer = new byte[65];
        private volatile boolean isStopped;


        public USBThreadDataReceiver() {
        }

        public void run() {
            try {
                // If the connect did not find a read endpoint, the thread ends at once and nothing
                // is ever read.
                if (connection == null || endPointRead == null) {
                    return;
                }
                while (!isStopped) {
                    responseBuffer.clear();
                    // queue posts a 65-byte read, and requestWait blocks until a request on this
                    // connection completes. rewind then get copies the 65 bytes into a new
                    // ByteQueue, so later reads cannot overwrite a queued report.
                    if (reciver.queue(responseBuffer, 65)) {
                        connection.requestWait();
                        responseBuffer.rewind();
                        ByteQueue bq = new ByteQueue();
                        responseBuffer.get(bq.getBts(), 0, 65);
                        addRecivedValue(bq);

                    }

                }

            } catch (Exception e) {
                // Any read failure, such as a closed connection, tears the connection down.
                EventPlatformDisconnect();
            }
        }

        /**
         * Only sets the flag, so the loop ends after the current requestWait returns.
         */
        public void stopThis() {
            this.isStopped = true;
        }
    }

    /**
     * Consumes reports from the queue, polling every 10 ms while it is empty. Each report is
     * parsed once, and the parsed pair goes to the helpers and to the clients.
     */
    private class MessageChecker extends Thread {
        private volatile boolean isStopped;

        public MessageChecker() {
        }

        public void run() {
            try {
                while (!isStopped) {
                    ByteQueue v = getBqFromQueue();
                    if (v == null) {
                        sleep(10);
                        continue;
                    }
                    String recivedKey = null;
                    String recivedValue = null;
                    boolean getMesage = true;
                    int spaceIdx = -1;
                    // The CRC is reset to all ones for each report, as CRC-32 requires, before the
                    // pass over its bytes.
                    crc = 0xFFFFFFFFL;

                    // packets starting with '*' are acknowledged with their CRC-32
                    boolean calculateCRC = v.getBts()[1] == '*';

                    // A single pass both feeds the CRC and looks for the message. With packetSize
                    // 64 the CRC covers bytes 0 to 64, including the leading byte.
                    for (int i = 0; i <= packetSize; i++) {
                        if (calculateCRC) {
                            // Standard table step: the low byte of crc XOR the input byte picks a
                            // table entry, which is XORed with crc shifted right by 8. The & 0xFF
                            // keeps the sign-extended byte within 0..255.
                            crc = crc_table[(int) ((crc ^ v.getBts()[i]) & 0xFF)]
                                    ^ (crc >> 8);
                        }


                        // The key starts at index 2. The upper bound keeps i + 3 inside the
                        // report; with packetSize 64, i runs 2 to 59 and the furthest byte read is
                        // index 62.
                        if (i > 1 && i < packetSize - 4) {
                            // The first space not followed by '>' ends the key. The space that
                            // opens the terminator is skipped.
                            if (spaceIdx == -1 && v.getBts()[i] == spaceByte && v.getBts()[i + 1] != arrowByte) {
                                spaceIdx = i;
                            }

                            // Only the first " >\r\n" counts; once getMesage is false, later
                            // terminators are ignored.
                            if (getMesage && v.getBts()[i] == findeArray[0] && v.getBts()[i + 1] == findeArray[1] && v.getBts()[i + 2] == findeArray[2] && v.getBts()[i + 3] == findeArray[3]) {

                                // Example: "VOL 12 >\r\n" starting at index 2 gives spaceIdx 5 and
                                // a terminator at i = 8, so the key is the 3 bytes "VOL" and the
                                // value is 8-5-1 = 2 bytes "12". With "ABC >\r\n" the only space
                                // precedes '>', so the key is "ABC" and the value stays null.
                                if (spaceIdx == -1) {
                                    recivedKey = new String(v.getBts(), 2, i - 2, Charset.forName("UTF-8"));
                                } else {
                                    recivedKey = new String(v.getBts(), 2, spaceIdx - 2, Charset.forName("UTF-8"));
                                    recivedValue = new String(v.getBts(), spaceIdx + 1, i - spaceIdx - 1, Charset.forName("UTF-8"));

                                }

                                getMesage = false;
                            }

                        }


                    }

                    if (calculateCRC) {
                        // The final XOR with all ones completes the CRC-32 value.
                        crc ^= 0xFFFFFFFFL;

                        // The reply is "OK " followed by the CRC with its low byte first.
                        // sendDataByte then frames it behind 0x01.
                        byte[] CRCByte = new byte[7];
                        CRCByte[0] = 'O';
                        CRCByte[1] = 'K';
                        CRCByte[2] = ' ';
                        CRCByte[3] = (byte) (crc);
                        CRCByte[4] = (byte) ((crc >> 8));
                        CRCByte[5] = (byte) ((crc >> 16));
                        CRCByte[6] = (byte) ((crc >> 24));
                        sendDataByte(CRCByte);
                    }
                    // A report without a terminator leaves the key null, and a terminator at index
                    // 2 gives an empty key. Neither is dispatched.
                    if (recivedKey != null) {
                        if (!recivedKey.isEmpty()) {

                            try {
                                setToBackClassInfo(recivedKey, recivedValue);
                            } catch (Exception malformedLine) {
                                // the line is dropped; the next ones are still read
                            }
                            // Clients get the pair even when a helper threw on it.
                            sendStringToInterfaces(recivedKey, recivedValue);

                        }
                    }
                }
            }catch (Exception ignored) {

            }

        }

        /**
         * Only sets the flag. An idle loop notices it within about 10 ms.
         */
        public void stopThis() {
            this.isStopped = true;
        }


    }

    /**
     * Holds one 65-byte report. The reader fills it through getBts and the parser reads it the
     * same way.
     */
    private class ByteQueue {

        private byte[] bts = new byte[65];
        private String key;
        private String value;


        public ByteQueue() {
        }



        /**
         * Copies exactly 65 bytes, so a shorter source array makes System.arraycopy throw.
         */
        public ByteQueue(byte[] btsSrs) {
            System.arraycopy(btsSrs, 0, bts, 0, 65);
        }


        public byte[] getBts() {
            return bts;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        /**
         * Stores the given array itself without copying, so later changes to it show through
         * getBts.
         */
        public void setBts(byte[] bts) {
            this.bts = bts;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

}
