/*
 * Tests what the FeedbackReport model produces: the upload JSON from toString, the meta block,
 * Java serialization of attached log files, problem type ids per type, draft files written to
 * FeedbackConfig paths, and the FeedbackMinorInfo JSON round trip. report() builds a fresh, fully
 * populated report on each call, so the tests share no mutable state.
 */
package com.xiaomi.miui.feedback.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import core.kit.feedback.app.api.base.FeedbackConfig;

@RunWith(RobolectricTestRunner.class)
public class FeedbackReportTest {
    private static FeedbackReport report() {
        FeedbackReport report = new FeedbackReport();
        report.setPackageName("com.example.notes");
        report.setAppServerId(42);
        report.setDescription("It crashes");
        report.setProblemClass(1);
        // One screenshot and needLog true are what make withPic and withLog true in the meta.
        report.setScreenshotPathList(Collections.singletonList("/a.png"));
        // The contact info lives on the minor infos, and the upload JSON must leave it out.
        report.getMinorInfos().setContactInfo("me@example.com");
        report.getMinorInfos().setNeedLog(true);
        report.setIgnoreFileList(Arrays.asList("x.log", "y.log"));
        return report;
    }

    @Test
    public void theUploadJsonCarriesTheReportButNotTheContact() throws Exception {
        JSONObject json = new JSONObject(report().toString());

        assertEquals("It crashes", json.getString("content"));
        // problemType comes out as the string "42", which matches the server id and not the
        // problem class 1.
        assertEquals("42", json.getString("problemType"));
        assertEquals("com.example.notes", json.getString("packageName"));
        assertEquals(42, json.getInt("appServerId"));
        // The ignore list is joined with commas and no spaces.
        assertEquals("x.log,y.log", json.getString("ignoreFile"));
        assertFalse(json.has("contactInfo"));
        assertTrue(json.getString("timestamp").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));

        JSONObject meta = new JSONObject();
        // setMetaToJson stores meta as a JSON string rather than a nested object, so it is parsed
        // a second time.
        report().setMetaToJson(meta);
        JSONObject parsed = new JSONObject(meta.getString("meta"));
        assertTrue(parsed.getBoolean("withPic"));
        assertTrue(parsed.getBoolean("withLog"));
    }

    @Test
    public void logFilesStayWithTheReportHandedOnSerialized() throws Exception {
        FeedbackReport report = report();
        // The first log file is attached before serialization. Adding a second one after
        // readObject checks that the received map kept the first entry and still takes new ones: 1
        // + 1 = 2.
        report.addLogFile("/data/bugreport.zip");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(report);
        }
        FeedbackReport received = (FeedbackReport) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        received.addLogFile("/data/modem.zip");
        assertEquals(2, received.getLogFileMap().size());
    }

    @Test
    public void problemTypeIdsFollowTheType() {
        FeedbackReport report = report();
        // TYPE_REBOOT gives "12" and TYPE_APP gives "18", whatever problem class report() set.
        report.setType(FeedbackReport.TYPE_REBOOT);
        assertEquals("12", report.getProblemTypeId());
        report.setType(FeedbackReport.TYPE_APP);
        assertEquals("18", report.getProblemTypeId());
    }

    @Test
    public void theDraftIsSavedToTheConfiguredFiles() throws Exception {
        // The version file must hold exactly the argument, while the draft file only has to
        // contain the description.
        report().saveToDraft("OS2.0.1");

        assertTrue(Files.readString(Paths.get(FeedbackConfig.DRAFT_FILE_PATH)).contains("It crashes"));
        assertEquals("OS2.0.1", Files.readString(Paths.get(FeedbackConfig.SYSTEM_VERSION_FILE_PATH)));
    }

    @Test
    public void minorInfosGoToJsonAndBack() {
        FeedbackMinorInfo info = new FeedbackMinorInfo();
        info.setContactInfo("me@example.com");
        info.setReproductivityIndex(3);
        info.addLocalFilesToPack(Arrays.asList("/a.zip", "/b.zip"));

        // Contact, reproductivity index and local files all survive the round trip, and the files
        // keep the order they were added in.
        FeedbackMinorInfo back = FeedbackMinorInfo.convertFromJsonString(info.convertToJsonString());

        assertEquals("me@example.com", back.getContactInfo());
        assertEquals(3, back.getReproductivityIndex());
        assertEquals(Arrays.asList("/a.zip", "/b.zip"), back.getLocalFilesToPack());
    }
}
