/*
 * Manages firmware updates and version reporting for a USB HID device, running each firmware flash
 * on its own background thread. Update requests arrive through getMessageFromInterface, which
 * starts a main-board or sound-card thread. Each thread downloads the image with flashArray,
 * parses its 256-byte text header and computes a CRC-32 over the body. It then sends a setup
 * packet, waits for the device to report readiness, and streams the body in fixed-size chunks.
 * getDataFromStmInString runs on whatever thread delivers device replies; it updates platformInfo
 * and sets the shared flashReady flag that the update threads poll.
 */
package ru.dalbedor.c12.ServiceTypes;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.dalbedor.c12.Consts;
import ru.dalbedor.c12.Service.AbstructUSBHIDService;

public class UpdateServiceBackClass implements BackClassInterface {

    /**
     * Filled field by field from device replies in getDataFromStmInString; a reply naming an
     * unknown model leaves the previous model in place.
     */
    private UpdateInformationType platformInfo;
    private AbstructUSBHIDService service;
    private final Consts.KeySets keySet = Consts.KeySets.UPDATE;
    /**
     * Written by the device-reply path and polled by the update threads, so it is volatile for
     * cross-thread visibility. Both update thread types share it, and each clears it before
     * waiting so a stale "ready" from earlier cannot end a new wait.
     */
    private volatile boolean flashReady;

    /**
     * Always reports false, and setInitialized below ignores its argument, so this object keeps no
     * initialization state.
     */
    @Override
    public boolean isInitialized() {
        return false;
    }

    @Override
    public void setInitialized(boolean initialized) {
    }

    public UpdateServiceBackClass(AbstructUSBHIDService service) {
        this.service = service;
        platformInfo = new UpdateInformationType();
    }

    /**
     * Dispatches one key/value reply from the device. Unknown keys are ignored, and version keys
     * only change platformInfo. The three firmware result keys are forwarded unchanged to the
     * interfaces under the UPDATE key set.
     */
    @Override
    public void getDataFromStmInString(java.lang.String key, java.lang.String value) {
        if (key.equals("VERSION_INFO")) {
            // Expects at least four space-separated tokens, such as "X M 1.2 3.4": token 1 picks
            // the model, 2 is the board version and 3 the sound version. With fewer tokens,
            // indexing throws out of this method to the caller.
            String[] separated = value.split(" ");

            platformInfo.setMainBoardVersion(separated[2]);
            platformInfo.setMainSoundVersion(separated[3]);
            if (Consts.DeviceDalbedor_m.equals(separated[1])) {
                platformInfo.setPlatformModel(Consts.DALBEDOR_MODEL_M);
            } else if (Consts.DeviceDalbedor_c12.equals(separated[1])) {
                platformInfo.setPlatformModel(Consts.DALBEDOR_MODEL_C12);
            }
        } else if (key.equals("VERSION_BASE")) {
            platformInfo.setMainBoardVersion(value);
        } else if (key.equals("VERSION_SOUND")) {
            platformInfo.setMainSoundVersion(value);
        } else if (key.equals("VERSION_MODEL")) {
            if (Consts.DeviceDalbedor_m.equals(value)) {
                platformInfo.setPlatformModel(Consts.DALBEDOR_MODEL_M);
            } else if (Consts.DeviceDalbedor_c12.equals(value)) {
                platformInfo.setPlatformModel(Consts.DALBEDOR_MODEL_C12);
            }
        } else if (key.equals("FRIMWARE_UPDATE_READY")) {
            // The only place flashReady becomes true; it ends the wait loops in both update
            // threads.
            flashReady = true;
        } else if (key.equals("VRIFICTION_FIRMWARE_COMPLITE")) {
            service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.VRIFICTION_FIRMWARE_COMPLITE, ""));
        } else if (key.equals("VRIFICTION_FIRMWARE_FAIL")) {
            service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.VRIFICTION_FIRMWARE_FAIL, ""));
        } else if (key.equals("DOWNLOAD_FIRMWAR_FAIL")) {
            service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.DOWNLOAD_FIRMWARE_FAIL, ""));
        }
    }

    @Override
    public void getDataFromStmInBytes(java.lang.String key, byte[] value) {
    }

    /**
     * Handles only the two update keys and ignores all others. Each request starts a new thread,
     * so this call returns at once, and any exception raised while starting the thread is
     * swallowed.
     */
    @Override
    public void getMessageFromInterface(ServiceMessage msg) {
        try {
            switch (msg.getKey()) {
                case FIRMWARE_UPDATE:
                    UpdateMainBoardThread updateThread = new UpdateMainBoardThread(msg.getStringValue());
                    updateThread.start();
                    break;
                case SOUND_FIRMWARE_UPDATE:
                    UpdateSoundCardThread soundUpdateThread = new UpdateSoundCardThread(msg.getStringValue());
                    soundUpdateThread.start();
                    break;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Flashes the main board: download, header parse, CRC, setup packet, wait for readiness, then
     * 58-byte data packets, each step reported to the interfaces as progress.
     */
    private class UpdateMainBoardThread extends Thread {

        String urlStr;

        public UpdateMainBoardThread(String urlStr) {
            this.urlStr = urlStr;
        }

        public void run() {
            byte[] result;
            // Cleared before the download so any readiness signal that arrived earlier is ignored.
            flashReady = false;

            try {
                // flashArray returns null on any failure; both the null and empty cases are turned
                // into exceptions so they end in the FIRMWARE_UPDATE_FAIL branch below.
                result = flashArray(urlStr);
                if (result == null) {
                    throw new Exception();
                }
                if (result.length == 0) {
                    throw new Exception();
                }
                int file_size = result.length;

                // The first 256 bytes are a text header, and the body starts at offset 256. A file
                // shorter than 256 bytes throws here and is reported as a failed update.
                byte[] parceArray = new byte[256];
                for (int i = 0; i < 256; i++) {
                    // Bytes equal to 42 are rewritten as 33 before the header is split on "!", so
                    // both byte values end up as field separators.
                    if (result[i] == 42) {
                        parceArray[i] = 33;
                    } else {
                        parceArray[i] = result[i];
                    }
                }
                service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.DOWNLOAD_FIRMWARE, 100));
                String resStr = new String(parceArray);
                // Field 0 is whatever comes before the first separator and is not used. Fields 7
                // and 8 must parse as numbers, and a missing field or a parse error fails the
                // update.
                String[] headerFields = resStr.split("!");
                String MachineData = headerFields[1].trim();
                String WaitInfoTime = headerFields[2].trim();
                String WaitInfoMaxCount = headerFields[3].trim();
                String WaitInfoPercents = headerFields[4].trim();
                String FrimwareVersion = headerFields[5].trim();
                String Model = headerFields[6].trim();
                // Field 8 is read as a number and sent in the setup packet next to the CRC
                // computed locally, so the device receives both values.
                long crccalculated = Long.parseLong(headerFields[8].trim());
                String HashSum = headerFields[8].trim();
                int OpenFileFrimwareSize = Integer.parseInt(headerFields[7].trim());

                service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.PREPARE_FOR_UPDATE, 0));

                byte[] DataFrimwareSend = new byte[Consts.USB_Tx_Rx_DataLen];

                // Builds the standard reflected CRC-32 lookup table with polynomial 0xEDB88320;
                // for example, entry 0 stays 0 after the eight shifts.
                long[] crc_table = new long[256];
                // Заполним таблицу контрольных сумм
                for (int n = 0; n < 256; n++) {
                    long entry = n;
                    for (int k = 0; k < 8; k++) {
                        entry = (entry & 1) != 0 ? (entry >> 1) ^ 0xEDB88320L : (entry >> 1);
                    }
                    crc_table[n] = entry;
                }

                long crc_calc = 0xFFFFFFFFL;
                // Covers only the body from offset 256 on, not the header. The & 0xFF mask removes
                // the sign extension of Java's signed byte.
                for (int pos = 256; pos < file_size; pos++) {
                    crc_calc = crc_table[(int) ((crc_calc ^ result[pos]) & 0xFF)] ^ (crc_calc >> 8);
                }
                // The final XOR completes standard CRC-32, so only the low 32 bits of the long are
                // meaningful.
                crc_calc = crc_calc ^ 0xFFFFFFFFL;

                flashReady = false;

                // Bytes 0 to 5 form the fixed packet prefix and command byte; the same buffer is
                // reused for data packets, where only byte 5 changes.
                DataFrimwareSend[0] = 70;
                DataFrimwareSend[1] = 87;
                DataFrimwareSend[2] = 95;
                DataFrimwareSend[3] = 85;
                DataFrimwareSend[4] = 80;
                DataFrimwareSend[5] = Consts.FrimwareUpdateSetup;
                // Packs integers little-endian, four bytes each. For example, 70000 (0x00011170)
                // becomes 0x70, 0x11, 0x01, 0x00.
                DataFrimwareSend[6] = (byte) OpenFileFrimwareSize;
                DataFrimwareSend[7] = (byte) (OpenFileFrimwareSize >> 8);
                DataFrimwareSend[8] = (byte) (OpenFileFrimwareSize >> 16);
                DataFrimwareSend[9] = (byte) (OpenFileFrimwareSize >> 24);

                // Sends the body length, which excludes the 256-byte header; for a 10,256-byte
                // file this is 10,000.
                DataFrimwareSend[10] = (byte) (file_size - 256);
                DataFrimwareSend[11] = (byte) ((file_size - 256) >> 8);
                DataFrimwareSend[12] = (byte) ((file_size - 256) >> 16);
                DataFrimwareSend[13] = (byte) ((file_size - 256) >> 24);

                DataFrimwareSend[14] = (byte) crc_calc;
                DataFrimwareSend[15] = (byte) (crc_calc >> 8);
                DataFrimwareSend[16] = (byte) (crc_calc >> 16);
                DataFrimwareSend[17] = (byte) (crc_calc >> 24);

                DataFrimwareSend[18] = (byte) crccalculated;
                DataFrimwareSend[19] = (byte) (crccalculated >> 8);
                DataFrimwareSend[20] = (byte) (crccalculated >> 16);
                DataFrimwareSend[21] = (byte) (crccalculated >> 24);

                // The text command goes first, then a 100 ms pause before the binary setup packet
                // follows.
                service.sendData("FW_UP510286");
                try {
                    sleep(100);
                } catch (InterruptedException e) {
                }

                service.sendDataByte(DataFrimwareSend);

                // Waits for readiness in 100 ms steps, up to 15000 steps (about 25 minutes).
                // Progress rises 1 percent every 150 steps, so after 1500 steps it reports 10.
                for (int i = 0; i < 15000; i++) {
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                    }
                    if (flashReady) {
                        break;
                    }
                    service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.FIRMWARE_CHECK, (i * 100 / 15000) > 100 ? 100 : (i * 100 / 15000)));
                }
                service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.FIRMWARE_CHECK, 100));

                // If the wait timed out, the thread reports a preparation failure and returns
                // without sending any firmware data.
                if (!flashReady) {
                    service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.PREPARE_FOR_UPDATE_FAIL, 0));
                    return;
                }

                int currntBlock = 0;
                DataFrimwareSend[5] = Consts.FrimwareUpdateWrite;

                service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.FIRMWARE_UPDATE, 0));
                // Fills bytes 6 to 63 with 58 body bytes per packet, so Consts.USB_Tx_Rx_DataLen
                // must be at least 64 or the array index throws.
                for (int itt = 256; itt < file_size; itt++) {
                    DataFrimwareSend[6 + currntBlock] = result[itt];

                    currntBlock++;
                    if (currntBlock == 58) {
                        currntBlock = 0;
                        service.sendDataByte(DataFrimwareSend);
                        // Progress is based on the position in the whole file, header included.
                        // For a 10,256-byte file, the first packet is sent at itt=313, which
                        // reports 3.
                        service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.FIRMWARE_UPDATE, (itt * 100 / file_size > 100 ? 100 : itt * 100 / file_size)));
                        try {
                            sleep(1);
                        } catch (InterruptedException e) {
                        }
                    }
                }

                // Sends the last partial chunk. Bytes after currntBlock still hold data from the
                // previous packet.
                if (currntBlock != 0) {
                    service.sendDataByte(DataFrimwareSend);
                    try {
                        sleep(10);
                    } catch (InterruptedException e) {
                    }
                }
                service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.FIRMWARE_UPDATE, 100));
                // The end command reuses the buffer with only byte 5 changed.
                DataFrimwareSend[5] = Consts.FrimwareUpdateEnd;
                service.sendDataByte(DataFrimwareSend);

            } catch (Exception ex) {
                // Any exception from the download, header parsing or sending ends the thread here
                // with a single failure message and no OK message.
                service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.FIRMWARE_UPDATE_FAIL, 0));
                return;
            }
            service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.FIRMWARE_UPDATE_OK, 100));

        }

    }

    /**
     * Flashes the sound card. It differs from the main-board thread in its packet prefix, its
     * 32-byte chunks at offset 13, its resend and polling commands, and a second readiness wait
     * after the data is sent.
     */
    private class UpdateSoundCardThread extends Thread {

        String urlStr;

        public UpdateSoundCardThread(String urlStr) {
            this.urlStr = urlStr;
        }

        public void run() {
            byte[] result;
            flashReady = false;

            try {
                result = flashArray(urlStr);
                if (result == null) {
                    throw new Exception();
                }
                if (result.length == 0) {
                    throw new Exception();
                }
                int file_size = result.length;

                byte[] parceArray = new byte[256];
                for (int i = 0; i < 256; i++) {
                    if (result[i] == 42) {
                        parceArray[i] = 33;
                    } else {
                        parceArray[i] = result[i];
                    }
                }
                service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.DOWNLOAD_FIRMWARE, 100));
                String resStr = new String(parceArray);
                String[] headerFields = resStr.split("!");
                String MachineData = headerFields[1].trim();
                String WaitInfoTime = headerFields[2].trim();
                String WaitInfoMaxCount = headerFields[3].trim();
                String WaitInfoPercents = headerFields[4].trim();
                String FrimwareVersion = headerFields[5].trim();
                String Model = headerFields[6].trim();
                long crccalculated = Long.parseLong(headerFields[8].trim());
                String HashSum = headerFields[8].trim();
                int OpenFileFrimwareSize = Integer.parseInt(headerFields[7].trim());

                service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.PREPARE_FOR_UPDATE, 0));

                // This packet uses bytes 0 to 12 as a fixed text prefix, so the sizes and
                // checksums move 7 bytes later than in the main-board packet.
                byte[] DataFrimwareSend = new byte[Consts.USB_Tx_Rx_DataLen];

                long[] crc_table = new long[256];
                // Заполним таблицу контрольных сумм
                for (int n = 0; n < 256; n++) {
                    long entry = n;
                    for (int k = 0; k < 8; k++) {
                        entry = (entry & 1) != 0 ? (entry >> 1) ^ 0xEDB88320L : (entry >> 1);
                    }
                    crc_table[n] = entry;
                }

                long crc_calc = 0xFFFFFFFFL;
                for (int pos = 256; pos < file_size; pos++) {
                    crc_calc = crc_table[(int) ((crc_calc ^ result[pos]) & 0xFF)] ^ (crc_calc >> 8);
                }
                crc_calc = crc_calc ^ 0xFFFFFFFFL;

                flashReady = false;

                DataFrimwareSend[0] = 83;
                DataFrimwareSend[1] = 79;
                DataFrimwareSend[2] = 85;
                DataFrimwareSend[3] = 78;
                DataFrimwareSend[4] = 68;
                DataFrimwareSend[5] = 32;
                DataFrimwareSend[6] = 87;
                DataFrimwareSend[7] = 82;
                DataFrimwareSend[8] = 73;
                DataFrimwareSend[9] = 84;
                DataFrimwareSend[10] = 69;
                DataFrimwareSend[11] = 32;
                DataFrimwareSend[12] = 48;

                DataFrimwareSend[13] = (byte) OpenFileFrimwareSize;
                DataFrimwareSend[14] = (byte) (OpenFileFrimwareSize >> 8);
                DataFrimwareSend[15] = (byte) (OpenFileFrimwareSize >> 16);
                DataFrimwareSend[16] = (byte) (OpenFileFrimwareSize >> 24);

                DataFrimwareSend[17] = (byte) (file_size - 256);
                DataFrimwareSend[18] = (byte) ((file_size - 256) >> 8);
                DataFrimwareSend[19] = (byte) ((file_size - 256) >> 16);
                DataFrimwareSend[20] = (byte) ((file_size - 256) >> 24);

                DataFrimwareSend[21] = (byte) crccalculated;
                DataFrimwareSend[22] = (byte) (crccalculated >> 8);
                DataFrimwareSend[23] = (byte) (crccalculated >> 16);
                DataFrimwareSend[24] = (byte) (crccalculated >> 24);


                // Sends a reset, waits 3 s, then sends the write command and waits 100 ms before
                // the setup packet.
                service.sendData("SOUND WRITE RESET");
                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                }
                service.sendData("SOUND WRITE 510286");
                try {
                    sleep(100);
                } catch (InterruptedException e) {
                }

                // The setup packet is sent twice, 100 ms apart.
                service.sendDataByte(DataFrimwareSend);
                try {
                    sleep(100);
                } catch (InterruptedException e) {
                }
                service.sendDataByte(DataFrimwareSend);

                // Each step waits 500 ms, so the cap is about 125 minutes. Read polls start only
                // from step 5, after about 2.5 s, to give the card time after setup.
                for (int i = 0; i < 15000; i++) {
                    if (i > 4) {
                        service.sendData("SOUND READ 1");
                    }
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                    }
                    if (flashReady) {
                        break;
                    }
                    service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.FIRMWARE_CHECK, (i * 100 / 15000) > 100 ? 100 : (i * 100 / 15000)));
                }
                service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.FIRMWARE_CHECK, 100));

                if (!flashReady) {
                    service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.PREPARE_FOR_UPDATE_FAIL, 0));
                    return;
                }

                // Cleared again so that the second wait below needs a new readiness report
                // received after the data transfer.
                flashReady = false;
                int currntBlock = 0;
                // Byte 12 is the last byte of the fixed prefix and is overwritten here with the
                // write command; data then fills bytes 13 to 44.
                DataFrimwareSend[12] = Consts.FrimwareUpdateWrite;

                service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.FIRMWARE_UPDATE, 0));
                for (int itt = 256; itt < file_size; itt++) {
                    DataFrimwareSend[13 + currntBlock] = result[itt];

                    currntBlock++;
                    // With 32-byte chunks and a 20 ms pause, a 10,000-byte body needs 313 packets,
                    // including the final partial one, and at least about 6 s of pauses.
                    if (currntBlock == 32) {
                        currntBlock = 0;
                        service.sendDataByte(DataFrimwareSend);
                        service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.FIRMWARE_UPDATE, (itt * 100 / file_size > 100 ? 100 : itt * 100 / file_size)));
                        try {
                            sleep(20);
                        } catch (InterruptedException e) {
                        }
                    }
                }

                if (currntBlock != 0) {
                    service.sendDataByte(DataFrimwareSend);
                    try {
                        sleep(10);
                    } catch (InterruptedException e) {
                    }
                }
                service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.FIRMWARE_UPDATE, 100));

                service.sendData("SOUND WRITE 4");
                // Unlike the other sleeps, this one is not wrapped, so an interrupt here falls
                // into the outer catch and is reported as FIRMWARE_UPDATE_FAIL.
                sleep(100);
                service.sendData("SOUND WRITE 2");

                // Polls every 500 ms until the device sets flashReady again; a timeout is reported
                // as FIRMWARE_UPDATE_FAIL rather than as a preparation failure.
                for (int i = 0; i < 15000; i++) {
                    service.sendData("SOUND READ 1");
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                    }
                    if (flashReady) {
                        break;
                    }
                }

                if (!flashReady) {
                    service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.FIRMWARE_UPDATE_FAIL, 0));
                    return;
                }
                // Runs only after the second readiness report; FIRMWARE_UPDATE_OK is sent 2 s
                // after this command.
                service.sendData("SOUND WRITE 3");
                try {
                    sleep(2000);
                } catch (InterruptedException e) {
                }
                service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.FIRMWARE_UPDATE_OK, 100));
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                }
                // Sent after success with pauses between them, these requests may bring replies
                // that getDataFromStmInString stores in platformInfo.
                service.sendData("UPDATE_INFO");
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                }
                service.sendData("VERSION");
            } catch (Exception ex) {
                service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.FIRMWARE_UPDATE_FAIL, 0));
            }
        }

    }

    /**
     * Downloads the whole body of a GET request into an array sized from Content-Length, reporting
     * download progress from 0 upward. Any Throwable, including an unknown length of -1 (a
     * negative array size) or more bytes than announced (an index error), gives null.
     */
    private byte[] flashArray(String urlStr) {
        byte[] result = null;
        try {

            URL url = new URL(urlStr);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(Consts.CONNECTION_TIMEOUT);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();   //установка соединения.

            InputStream inputStream = urlConnection.getInputStream();  //поток для чтения данных.

            int file_size = urlConnection.getContentLength();

            result = new byte[file_size];

            byte data[] = new byte[1024];   //размер буфера.

            int total = 0; //счетчик считанных байтов.
            int count; //число байтов, прочитанных за итерацию.
            service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.DOWNLOAD_FIRMWARE, 0));
            // Copies each chunk at the running offset total. For a 2,048-byte file, two 1,024-byte
            // reads report 50 and then 100.
            while ((count = inputStream.read(data)) != -1) {
                for (int i = 0; i < count; i++) {
                    result[total + i] = data[i];
                }
                total += count;
                service.sendServiceMessageToInterfaces(keySet.name(), new ServiceMessage(keySet, Consts.Keys.DOWNLOAD_FIRMWARE, (total * 100 / file_size) > 100 ? 100 : (total * 100 / file_size)));
            }
            // a download cut short is no firmware
            if (total != file_size) {
                return null;
            }
        } catch (Throwable e) {
            return null;
        }

        return result;
    }

    /**
     * Returns the same object that device replies keep updating, not a copy.
     */
    public UpdateInformationType getPlatformInfo() {
        return this.platformInfo;
    }

    public void setPlatformInfo(UpdateInformationType platformInfo) {
        this.platformInfo = platformInfo;
    }

}
