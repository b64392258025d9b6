/*
 * Robolectric tests of the update screen against a local FirmwareServer that serves stub firmware
 * lists and binaries. @Before points the static Consts URLs at it and @After stops it. refresh()
 * starts a host, has the C12 report its versions, opens Update, taps a refresh control, and waits
 * for the progress dialog to close. update() confirms an update and returns the progress dialog's
 * text view. The transfer tests rebuild the payload from the blocks reported to the C12 and
 * compare it, and the setup block's length and CRC32 fields, with the firmware file minus its
 * 256-byte header.
 */
package ru.dalbedor.c12.Fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.zip.CRC32;

import ru.dalbedor.c12.C12Device;
import ru.dalbedor.c12.C12Host;
import ru.dalbedor.c12.Consts;
import ru.dalbedor.c12.FirmwareServer;
import ru.dalbedor.c12.MainActivity;
import ru.dalbedor.c12.R;
import ru.dalbedor.c12.ServiceTypes.ServiceMessage;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * A relative path, resolved against the directory the tests run from.
     */
    private static final File FIRMWARE = new File("stubs/test/resources/firmware");
    private final C12Device c12 = new C12Device();
    private FirmwareServer server;
    private MainActivity activity;

    @Before
    public void serveFirmware() throws Exception {
        server = new FirmwareServer(FIRMWARE);
        // The Consts URLs are static and set again before each test. One test changes the C12 URL
        // again before calling refresh.
        Consts.URL_TO_JSON_C12 = server.url("c12/FrimwareList.json");
        Consts.URL_TO_JSON_BASE = server.url("base/FrimwareList.json");
        Consts.URL_TO_JSON_SOUND = server.url("sound/FrimwareList.json");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static boolean await(Callable<Boolean> condition) {
        return C12Device.await(condition, 10000);
    }

    private boolean shows(TextView view, String text) {
        // Polls the text, because the update work ends off the test's own flow.
        return await(() -> text.equals(view.getText().toString()));
    }

    private TextView text(int id) {
        return (TextView) activity.findViewById(id);
    }

    /** The C12 reports "VERSION_INFO x model board sound"; the user opens Update and taps a refresh control. */
    private void refresh(String versionInfo, int control) {
        activity = C12Host.start(c12).activity.get();
        c12.send("VERSION_INFO " + versionInfo);
        c12.send("SOURCE_SET 1"); // handled after VERSION_INFO: once it shows, the service has the versions
        assertTrue(await(() -> ((ToggleButton) activity.findViewById(R.id.tglBtnBluetooth)).isChecked()));
        activity.findViewById(R.id.menuUpdate).performClick();
        assertTrue(await(() -> text(R.id.twCurrVrsMain) != null));
        // The third field of VERSION_INFO, e.g. "1.0" in "1 Dalbedor-c12 1.0 2.0", must show as
        // the current main-board version.
        assertTrue(shows(text(R.id.twCurrVrsMain), versionInfo.split(" ")[2]));
        activity.findViewById(control).performClick();
        // idle runs pending main-looper tasks, so the progress dialog exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(await(() -> !progress.isShowing()));
    }

    /** Taps an update button, then Yes; returns the progress dialog's text. */
    private TextView update(int button) {
        activity.findViewById(button).performClick();
        // Confirms the question dialog with its positive (Yes) button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the newest dialog is the progress dialog, and its text view reports the
        // outcome.
        return (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewProgressUpdate);
    }

    /** The payload bytes of the 0x31 blocks, in the order sent, cut to the payload's length. */
    private byte[] written(String prefix, int code, int at, int block, int length) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Keeps only reports that start with the prefix and have the code at index at, then copies
        // block bytes from just after that index. For the main board this is "FW_UP", index 5, and
        // 58-byte blocks.
        for (byte[] r : c12.reports())
            if (new String(r).startsWith(prefix) && r[at] == code)
                out.write(r, at + 1, block);
        // copyOf cuts off the last block's extra bytes. If too few bytes were written, it pads
        // with zeros, so the array comparison fails instead of throwing.
        return Arrays.copyOf(out.toByteArray(), length);
    }

    private static byte[] payload(String file) throws Exception {
        byte[] fw = Files.readAllBytes(new File(FIRMWARE, file).toPath());
        // The first 256 bytes are the file's header. The rest is the payload the device receives.
        return Arrays.copyOfRange(fw, 256, fw.length);
    }

    @Test
    public void refreshShowsANewerVersionWithItsNews() {
        refresh("1 Dalbedor-c12 1.0 2.0", R.id.ibUpdateInfoRefresh);
        // The list offers 1.1, newer than 1.0, so its news shows and the main-board button is
        // enabled. This model's sound card shows notSupported.
        assertEquals("1.1", text(R.id.twAvlblVrsMain).getText().toString());
        assertEquals("C12 main board 1.1: faster start", text(R.id.twNewsMain).getText().toString());
        assertTrue(activity.findViewById(R.id.ibUpdateMainBoard).isEnabled());
        assertEquals(activity.getString(R.string.notSupported), text(R.id.twNewsSound).getText().toString());
    }

    @Test
    public void refreshWithTheSameVersionNeedsNoUpdate() {
        // Uses the other refresh control, llUpdateInfoRefresh.
        refresh("1 Dalbedor-c12 1.1 2.0", R.id.llUpdateInfoRefresh);
        assertEquals("1.1", text(R.id.twAvlblVrsMain).getText().toString());
        assertEquals(activity.getString(R.string.notNeed), text(R.id.twNewsMain).getText().toString());
        // With the same version, notNeed shows and the update button is disabled.
        assertFalse(activity.findViewById(R.id.ibUpdateMainBoard).isEnabled());
    }

    @Test
    public void mainBoardUpdateSendsThePayloadAndSucceeds() throws Exception {
        refresh("1 Dalbedor-c12 1.0 2.0", R.id.ibUpdateInfoRefresh);
        TextView progress = update(R.id.ibUpdateMainBoard);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The main-board update starts with this line and goes on only after the
        // FRIMWARE_UPDATE_READY answer.
        assertTrue(c12.awaitLine("FW_UP510286"));
        c12.send("FRIMWARE_UPDATE_READY");
        assertTrue(shows(progress, activity.getString(R.string.firmwareUpdateSuccess)));
        // The two seconds pass on the screen's clock, not by holding the screen's thread.
        assertFalse(C12Device.await(() -> !dialog.isShowing(), 1000));
        // Moving the clock forward two seconds lets the delayed dismissal run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(await(() -> !dialog.isShowing()));

        byte[] payload = payload("c12/firmware.bin");
        // The 0x31 blocks carry 58 payload bytes each, after byte 5.
        assertArrayEquals(payload, written("FW_UP", 0x31, 5, 58, payload.length));
        CRC32 crc = new CRC32();
        crc.update(payload);
        byte[] setup = null, last = null;
        for (byte[] r : c12.reports())
            if (new String(r).startsWith("FW_UP") && r[5] != '5') {
                setup = setup == null ? r : setup;
                last = r;
            }
        assertEquals(0x30, setup[5]);
        // Reads three little-endian ints from bytes 10 to 21: the payload length, then the CRC32
        // twice.
        ByteBuffer fields = ByteBuffer.wrap(setup, 10, 12).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(payload.length, fields.getInt());
        assertEquals((int) crc.getValue(), fields.getInt()); // computed by the app
        assertEquals((int) crc.getValue(), fields.getInt()); // from the file's header
        assertEquals(0x32, last[5]);
    }

    @Test
    public void soundCardUpdateSendsThePayloadAndSucceeds() throws Exception {
        refresh("1 Dalbedor-m 2.1 3.0", R.id.ibUpdateInfoRefresh);
        assertEquals("3.1", text(R.id.twAvlblVrsSound).getText().toString());
        TextView progress = update(R.id.ibUpdateSoundCard);
        // The sound-card update sends two lines, and each waits for its own FRIMWARE_UPDATE_READY.
        assertTrue(c12.awaitLine("SOUND WRITE 510286"));
        c12.send("FRIMWARE_UPDATE_READY");
        assertTrue(c12.awaitLine("SOUND WRITE 2"));
        c12.send("FRIMWARE_UPDATE_READY");
        assertTrue(shows(progress, activity.getString(R.string.firmwareUpdateSuccess)));

        byte[] payload = payload("sound/firmware.bin");
        // Sound-card blocks carry 32 payload bytes each, after the 0x31 code at index 12.
        assertArrayEquals(payload, written("SOUND WRITE ", 0x31, 12, 32, payload.length));
        // After success the app asks the C12 for VERSION again.
        assertTrue(c12.awaitLine("VERSION"));
        // No more than one FIRMWARE_UPDATE_OK broadcast may be sent within one second.
        assertFalse(C12Device.await(() -> successesSent() > 1, 1000));
    }

    private long successesSent() {
        // Counts the broadcasts recorded by Robolectric's shadow application that send
        // FIRMWARE_UPDATE_OK to the interface.
        return shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Consts.ACTION_COMMAND_SEND_TO_INTERFACE.equals(i.getAction())
                        && ((ServiceMessage) i.getSerializableExtra("data")).getKey() == Consts.Keys.FIRMWARE_UPDATE_OK)
                .count();
    }

    @Test
    public void firmwareTheServerLacksEndsInFailure() {
        // The list URL points at a path the server lacks, so fetching the firmware fails.
        Consts.URL_TO_JSON_C12 = server.url("missing/FrimwareList.json");
        refresh("1 Dalbedor-c12 1.0 2.0", R.id.ibUpdateInfoRefresh);
        TextView progress = update(R.id.ibUpdateMainBoard);
        String fail = activity.getString(R.string.firmwareUpdateFail);
        assertTrue(shows(progress, fail));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(await(() -> !dialog.isShowing()));
        // After the dialog closes, idling runs any later tasks, to check that none of them replace
        // the failure text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(fail, progress.getText().toString());
    }

    @Test
    public void downloadCutShortIsNotFlashed() {
        // With the download cut at 300 bytes, the update must fail, and the FW_UP510286 start line
        // must never be sent.
        server.cutAfter = 300;
        refresh("1 Dalbedor-c12 1.0 2.0", R.id.ibUpdateInfoRefresh);
        TextView progress = update(R.id.ibUpdateMainBoard);
        assertTrue(shows(progress, activity.getString(R.string.firmwareUpdateFail)));
        assertFalse(c12.lines().contains("FW_UP510286"));
    }

    @Test
    public void refreshBeforeTheVersionsArriveShowsAnUnknownPlatform() {
        activity = C12Host.start(c12).activity.get();
        activity.findViewById(R.id.menuUpdate).performClick();
        activity.getSupportFragmentManager().executePendingTransactions(); // the screen is up, the service not yet asked
        activity.findViewById(R.id.ibUpdateInfoRefresh).performClick();
        // Without a VERSION_INFO from the C12, refresh shows uncnownPlatform.
        assertTrue(shows(text(R.id.twNewsMain), activity.getString(R.string.uncnownPlatform)));
    }
}
