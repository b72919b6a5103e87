package com.evdevan.xun.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.NewFunctionPopUp;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.beans.MiAiServiceMsgEntity;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Xiao AI: the Xiao AI service (opened by a new-function pop-up naming it, as the app opens a screen it is told of)
 * greets, answers a question the service knows from its FAQ with the related questions, and says it has no answer
 * to one it does not know. The Watch tab's Xiao AI item opens its page with the watch's parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class MiAIServiceActivityTest {

    private static String text(ListView chat, int position) {
        return ((MiAiServiceMsgEntity) chat.getAdapter().getItem(position)).mText;
    }

    @Test
    public void answersWhatItsFaqHolds() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            MiAIServiceActivity screen = NewFunctionPopUp.open(MiAIServiceActivity.class);
            ListView chat = screen.findViewById(R.id.chat_list);
            SignedInCloud.waitFor(() -> chat.getAdapter().getCount() == 1);
            assertEquals(screen.getString(R.string.reqics_guide), text(chat, 0));

            EditText input = screen.findViewById(R.id.et_ai_nlp_text);
            input.setText("How do I bind the watch?");
            screen.findViewById(R.id.btn_send_txt).performClick();
            SignedInCloud.waitFor(() -> chat.getAdapter().getCount() == 4);   // question, answer, feedback row
            assertEquals("Open the app, tap Bind a watch and scan the code shown on the watch.", text(chat, 2));
            assertEquals("How do I charge the watch?------", ((MiAiServiceMsgEntity) chat.getAdapter().getItem(2)).mTextAdditional);

            input.setText("Can the watch fly?");
            screen.findViewById(R.id.btn_send_txt).performClick();
            SignedInCloud.waitFor(() -> chat.getAdapter().getCount() >= 6);
            assertEquals(screen.getString(R.string.reqics_empty), text(chat, 5));
        }
    }

    @Test
    public void aSuggestionTheAnswerNamesIsTappableOnItsOwnLine() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            MiAIServiceActivity screen = NewFunctionPopUp.open(MiAIServiceActivity.class);
            ListView chat = screen.findViewById(R.id.chat_list);
            SignedInCloud.waitFor(() -> chat.getAdapter().getCount() == 1);
            screen.appendMessage(MiAiServiceMsgEntity.addAnswer("Open Battery on the Watch tab to see the charge.", "Battery------"));
            Spanned shown = (Spanned) ((TextView) chat.getAdapter().getView(1, null, chat)
                    .findViewById(R.id.tv_left_chat_content)).getText();
            int line = shown.toString().lastIndexOf("\nBattery") + 1;
            assertEquals(1, shown.getSpans(line, line + "Battery".length(), ClickableSpan.class).length);
        }
    }

    @Test
    public void theWatchTabsXiaoAiItemOpensItsPage() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.tap(s.app.getCurWatchConfigData().getValue_ai_type() == 1 ? R.string.function_control_aivoice_710 : R.string.function_control_aivoice);
            Intent page = shadowOf(tab.home).getNextStartedActivity();
            assertEquals(HelpWebActivity.class.getName(), page.getComponent().getClassName());
            Robolectric.buildActivity(HelpWebActivity.class, page).setup();
            // the screen posts the watch's parameters to the page's address
            assertEquals(System.getProperty("bralalor.voiceai.url") + "/voiceai", page.getStringExtra("help_url"));
            assertEquals("W1", ((JSONObject) JSONValue.parse(page.getStringExtra("params"))).get("watch_eid"));
        }
    }
}
