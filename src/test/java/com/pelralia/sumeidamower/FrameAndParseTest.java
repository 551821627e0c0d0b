/*
 * Checks the low-level rules under the screens, run under Robolectric: the upper-case MD5 hex
 * digest of a password, the Country comparator, JSON parsing of the device list reply, and a round
 * trip of a command frame. The frame test writes the user's country code and name into UserInfo
 * and registers the device in DeviceHolder before CommandBuilder builds the frame.
 * ReceivedDataParser then reads the same bytes back.
 */
package com.pelralia.sumeidamower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelralia.sumeidamower.common.DeviceHolder;
import com.pelralia.sumeidamower.common.UserInfo;
import com.pelralia.sumeidamower.domain.Country;
import com.pelralia.sumeidamower.domain.Device;
import com.pelralia.sumeidamower.net.https.response.DeviceListEntity;
import com.pelralia.sumeidamower.net.https.toolbox.ParseUtils;
import com.pelralia.sumeidamower.net.tcp.common.Command;
import com.pelralia.sumeidamower.net.tcp.common.ParserInfo;
import com.pelralia.sumeidamower.net.tcp.engin.ReceivedDataParser;
import com.pelralia.sumeidamower.net.tcp.utils.CommandBuilder;
import com.pelralia.sumeidamower.parser.SimpleComparator;
import com.pelralia.sumeidamower.utils.MD5Utils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules under the jobs: the password digest, the API replies and the gateway's frames. */
@RunWith(RobolectricTestRunner.class)
public class FrameAndParseTest {

    @Test
    public void passwordDigestIsUpperCaseMd5() {
        // The expected value is 32 upper-case hex characters, so a lower-case digest would fail
        // here.
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", MD5Utils.parseStrToMd5U32("123456"));
    }

    @Test
    public void countriesWithTheSameSortLetterCompareEqual() {
        Country first = new Country();
        Country second = new Country();
        first.setSortLetters("#");
        second.setSortLetters("#");
        // Equal sort letters must give 0, including the "#" bucket, so such countries keep no
        // forced order between them.
        assertEquals(0, new SimpleComparator().compare(first, second));
    }

    @Test
    public void deviceListReplyFillsDevicesAndMissingListGivesNone() throws Exception {
        // Each entry in "list" maps deviceName and deviceSN onto a Device. Phone and countryCode
        // ride along without being asserted.
        DeviceListEntity entity = ParseUtils.parseDeviceListEntity("{\"success\":true,\"errorCode\":0,"
                + "\"list\":[{\"deviceName\":\"Lawn\",\"deviceSN\":\"SN1\",\"phone\":\"555\",\"countryCode\":\"44\"}]}");
        assertTrue(entity.isSuccess());
        assertEquals("SN1", entity.getDeviceList().get(0).deviceSN);
        assertEquals("Lawn", entity.getDeviceList().get(0).getDeviceName());

        // A refusal has no "list" key at all. getDeviceList() must still return an empty list
        // rather than null, and errorCode 13 is carried through unchanged.
        DeviceListEntity refused = ParseUtils.parseDeviceListEntity("{\"success\":false,\"errorCode\":13}");
        assertEquals(13, refused.getErrorCode());
        assertTrue(refused.getDeviceList().isEmpty());
    }

    @Test
    public void builtFrameIsReadBackAsAStatusEvent() {
        // The builder and parser run against this user and this registered device, so both
        // singletons are set before the frame is built.
        UserInfo.getInstance().getUser().setCountryCode("44");
        UserInfo.getInstance().setUsername("7000");
        Device device = new Device();
        device.deviceSN = "SN1";
        DeviceHolder.getInstance().setList(new ArrayList<>(Collections.singletonList(device)));

        // The command text "Online,StatusEvent" is packed into one frame under the control code.
        byte[] frame = CommandBuilder.sendCommandByApp("Online,StatusEvent", device, Command.CONTROL_CODE);
        // The bytes are read back from a stream, as the receive path would read them.
        ParserInfo info = ReceivedDataParser.parseServerData(new ByteArrayInputStream(frame),
                RuntimeEnvironment.getApplication());

        assertEquals("StatusEvent", info.cmdType);
        // The "Online" part becomes online state 1 on the device the parser resolves for the
        // frame.
        assertEquals(1, info.device.isOnline());
        // An empty command builds no frame at all: null, not an empty array.
        assertNull(CommandBuilder.sendCommandByApp("", device, Command.CONTROL_CODE));
    }
}
