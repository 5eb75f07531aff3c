/*
 * Runs a script of module calls against one module instance under Robolectric, playing the part of
 * the JavaScript host. Each non-blank line of the file named by the "calls" system property
 * becomes either simulated speech through SpeechUnderstander.speak or a reflective call of the
 * matching jsmethod_ method. That method's context prints whatever the module sends back. The same
 * instance serves every line, so earlier calls such as configuration set up later ones, and any
 * toast a line raises is printed after it.
 */
import android.app.Application;

import com.dorrobex.uscvoicerecognizer.UzUscVoiceRecongnizer;
import com.unisound.client.SpeechUnderstander;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the APICloud engine's part: hosts the module and runs the calls of the file named by
 * -Dcalls, one a line, "NAME {json params}"; "say {"words":"..."}" is the person at the microphone.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        // Android log output goes to stdout, so the module's log lines appear once logging has
        // been turned on.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        UzUscVoiceRecongnizer module = new UzUscVoiceRecongnizer(new UZWebView(app));
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("calls")));
        // Counts the toasts already printed, so only a toast raised by the current line is
        // printed; if one line raises several, only the latest is shown.
        int toasts = 0;
        for (String line : lines) {
            if (line.isBlank()) {
                continue;
            }
            // The split limit of 2 keeps the JSON whole even when it contains spaces; for
            // "playText {"text":"hi"}" the name is "playText".
            String name = line.split(" ", 2)[0];
            // A bare name such as "stopText" leaves no remainder, so its params are {}; otherwise
            // the remainder keeps its leading space, which JSONObject skips.
            JSONObject params = new JSONObject(line.length() > name.length() ? line.substring(name.length()) : "{}");
            System.out.println(line);
            if (name.equals("say")) {
                SpeechUnderstander.speak(params.optString("words"));
            } else {
                UZModuleContext context = new UZModuleContext(params, json -> System.out.println(name + " -> " + json));
                // Looks up "jsmethod_" plus the name, taking one UZModuleContext; a name with no
                // such method throws and ends the run.
                module.getClass().getMethod("jsmethod_" + name, UZModuleContext.class).invoke(module, context);
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
