/*
 * Tests the module's JavaScript-facing methods under Robolectric, driving each one as the host
 * would. Each test calls jsmethod_ methods whose contexts append every sent JSON text to sent. It
 * plays the microphone and cloud through SpeechUnderstander's static speak and fail. It then
 * checks the sent texts, toasts, tagged log lines and the understander's language option. Most
 * tests call configure first, because without both a key and a secret the start, stop and playText
 * calls send nothing.
 */
package com.dorrobex.uscvoicerecognizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unisound.client.SpeechUnderstander;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UzUscVoiceRecongnizerTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<String> sent = new ArrayList<>();
    private UzUscVoiceRecongnizer module;

    @Before
    public void setUp() {
        module = new UzUscVoiceRecongnizer(new UZWebView(RuntimeEnvironment.getApplication()));
    }

    /** The context of one JavaScript call, whose callback collects what the module sends. */
    private UZModuleContext call(String params) throws Exception {
        // Each success call appends its JSON text here, so the list keeps the order in which
        // results arrived.
        return new UZModuleContext(new JSONObject(params), sent::add);
    }

    private void configure() throws Exception {
        module.jsmethod_configuration(call("{\"appKey\":\"key\",\"secret\":\"secret\"}"));
    }

    /**
     * Searches for the tag that L.e writes under; such lines exist only after jsmethod_demo has
     * turned logging on, which is why the tests using this call demo first.
     */
    private boolean logged(String text) {
        return ShadowLog.getLogsForTag("UzUscVoiceRecongnizer").stream().anyMatch(item -> item.msg.contains(text));
    }

    /**
     * Reads the private understander by reflection and returns its option 1004, which the language
     * tests compare against the code for each accepted name.
     */
    private Object language() throws Exception {
        Field field = UzUscVoiceRecongnizer.class.getDeclaredField("mUnderstander");
        field.setAccessible(true);
        return ((SpeechUnderstander) field.get(module)).getOption(1004);
    }

    @Test
    public void demoTurnsLoggingOnAndToasts() throws Exception {
        L.isDebug = false;
        module.jsmethod_demo(call("{}"));
        assertTrue(L.isDebug);
        assertEquals("tong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void configurationToastsTheFirstEmptyValue() throws Exception {
        // The three calls test the order of the checks: an empty key, then a missing secret, then
        // both missing. The last toasts the key message again because the key is checked first,
        // giving three toasts in all.
        module.jsmethod_configuration(call("{\"appKey\":\"\",\"secret\":\"secret\"}"));
        assertEquals("传入key不能为空", ShadowToast.getTextOfLatestToast());
        module.jsmethod_configuration(call("{\"appKey\":\"key\"}"));
        assertEquals("传入secret不能为空", ShadowToast.getTextOfLatestToast());
        module.jsmethod_configuration(call("{}"));
        assertEquals("传入key不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void startRecordsAndSendsNoPartialResult() throws Exception {
        module.jsmethod_demo(call("{}"));
        configure();
        module.jsmethod_startSpeechUnderstander(call("{}"));
        // Five characters give a volume of min(100, 5 × 10) = 50, the figure the second log check
        // expects.
        SpeechUnderstander.speak("hello");
        assertTrue(logged("录音设备打开"));
        assertTrue(logged("说话音量实时返回50"));
        // The partial result that speak delivers sends nothing to JavaScript.
        assertEquals(List.of(), sent);
        // Drops the session as a cloud error would; the module passes the message on as errorMsg.
        SpeechUnderstander.fail("network failure");
        assertEquals(List.of("{\"errorMsg\":\"network failure\"}"), sent);
    }

    @Test
    public void stopSendsWhatWasHeardAndUnderstood() throws Exception {
        configure();
        module.jsmethod_startSpeechUnderstander(call("{}"));
        SpeechUnderstander.speak("你好");
        module.jsmethod_stopSpeechUnderstander(call("{}"));
        // The understanding echoes the heard text, so both fields carry "你好".
        assertEquals(List.of("{\"resultStr\":\"你好\",\"nluStr\":\"你好\"}"), sent);
    }

    @Test
    public void stopWithNothingHeardSendsEmptyUnderstanding() throws Exception {
        configure();
        module.jsmethod_startSpeechUnderstander(call("{}"));
        module.jsmethod_stopSpeechUnderstander(call("{}"));
        assertEquals(1, sent.size());
        // With nothing heard, the understanding is an error object, and the module sends an empty
        // nluStr.
        assertEquals("", new JSONObject(sent.get(0)).getString("nluStr"));
    }

    @Test
    public void cancelDropsTheRecording() throws Exception {
        configure();
        module.jsmethod_startSpeechUnderstander(call("{}"));
        SpeechUnderstander.speak("hello");
        module.jsmethod_cancelSpeechUnderstander(call("{}"));
        // Cancel has already cleared the recording session, so this stop returns early and
        // produces no result.
        module.jsmethod_stopSpeechUnderstander(call("{}"));
        assertEquals(List.of(), sent);
    }

    @Test
    public void languageSetsTheUnderstandersLanguage() throws Exception {
        configure();
        module.jsmethod_startSpeechUnderstander(call("{\"language\":\"chinese\"}"));
        assertEquals("cn", language());
        module.jsmethod_startSpeechUnderstander(call("{\"language\":\"english\"}"));
        assertEquals("en", language());
        // The accepted name is spelled "cantoness", exactly as written here.
        module.jsmethod_startSpeechUnderstander(call("{\"language\":\"cantoness\"}"));
        assertEquals("co", language());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void unknownLanguageToastsAndKeepsThePreviousOne() throws Exception {
        configure();
        module.jsmethod_startSpeechUnderstander(call("{\"language\":\"english\"}"));
        module.jsmethod_startSpeechUnderstander(call("{\"language\":\"french\"}"));
        assertEquals("传入语言不合法", ShadowToast.getTextOfLatestToast());
        // The rejected name leaves the earlier "en" in place.
        assertEquals("en", language());
    }

    @Test
    public void startAndPlayTextNeedKeyAndSecret() throws Exception {
        // These first calls come before any configuration; the loop then retries with only the
        // secret and then only the key.
        module.jsmethod_startSpeechUnderstander(call("{}"));
        module.jsmethod_playText(call("{\"text\":\"hi\"}"));
        for (String config : new String[] {"{\"secret\":\"secret\"}", "{\"appKey\":\"key\"}"}) {
            module.jsmethod_configuration(call(config));
            module.jsmethod_startSpeechUnderstander(call("{}"));
            SpeechUnderstander.speak("hello");
            module.jsmethod_stopSpeechUnderstander(call("{}"));
            module.jsmethod_playText(call("{\"text\":\"hi\"}"));
        }
        assertEquals(List.of(), sent);
    }

    @Test
    public void playTextSendsBothSynthesisStatesInOrder() throws Exception {
        configure();
        module.jsmethod_playText(call("{\"text\":\"你好\"}"));
        // playText fires all its synthesis events before it returns, so both states are already
        // recorded in order.
        assertEquals(List.of("{\"synthesizeState\":\"startSynthesize\"}", "{\"synthesizeState\":\"endSynthesize\"}"), sent);
    }

    @Test
    public void playTextWithEmptyTextToastsAndSendsNothing() throws Exception {
        configure();
        module.jsmethod_playText(call("{}"));
        assertEquals("输入文本为空值", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), sent);
    }

    @Test
    public void stopTextStopsThePlaying() throws Exception {
        module.jsmethod_demo(call("{}"));
        configure();
        module.jsmethod_playText(call("{\"text\":\"hi\"}"));
        module.jsmethod_stopText(call("{}"));
        // stopText leads to the synthesizer's stop event, whose handling writes the log line
        // checked here.
        assertTrue(logged("停止回调"));
    }
}
