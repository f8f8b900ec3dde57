/*
 * Keeps a process-wide record of messages already shown and saves it as JSON under the cache key
 * "message". init loads that record. showMessage shows a message in a dialog only when the record
 * does not already contain it, adding and saving it first, and its right-hand button opens a news
 * detail screen for type 0 messages. showInput shows an input dialog with placeholder texts, and
 * its buttons only close it.
 */
package com.peldato.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.InputDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.peldato.activity.NewsDetailActivity;
import com.peldato.activity.PhotoNewsDetailActivity;
import com.peldato.activity.VanNewsDetailActivity;
import com.peldato.activity.VoiceNewsDetailActivity;
import com.peldato.bean.MessageBean;
import com.peldato.utils.ACache;
import com.peldato.utils.JsonAPI;
import com.peldato.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MessageManager {
    /**
     * Shared by every caller and replaced as a whole when a read succeeds; until then it starts
     * empty.
     */
    public static List<MessageBean> list = new ArrayList<>();

    public static void init(Context mContext) {
        readMessage(mContext);
    }

    public static void readMessage(Context mContext) {
        // A blank or missing entry leaves the list as it is, and a parse failure is printed and
        // also keeps the previous list.
        String json = ACache.get(mContext).getAsString("message");
        if (StringUtils.isNotBlank(json)) {
            try {
                JSONArray jsonA = new JSONArray(json);
                list = JsonAPI.jsonToList(MessageBean.class, jsonA);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveMessage(Context mContext) {
        try {
            // The whole list is rewritten on each save, so the stored JSON grows with every new
            // message.
            String json = JsonAPI.listToJson(list);
            ACache.get(mContext).put("message", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showMessage(final Context mContext, final MessageBean message) {
        // Membership uses MessageBean's equality, so a message equal to one already recorded shows
        // no dialog at all.
        if (!list.contains(message)) {
            // Recorded and saved before the dialog appears, so a message counts as seen even if
            // the user presses ignore.
            list.add(message);
            MessageManager.saveMessage(mContext);
            final NormalDialog dialog = new NormalDialog(mContext);
            dialog.style(NormalDialog.STYLE_TWO)
                    .bgColor(Color.parseColor("#F1F2F6"))
                    .widthScale(0.7f)
                    .titleBgColor(Color.parseColor("#F1F2F6"))
                    .titleLineHeight(0)
                    .title(message.getTitle())
                    .titleTextSize(16)
                    .titleTextColor(Color.parseColor("#323232"))
                    .contentTextSize(13)
                    .content(message.getContent())
                    .contentTextColor(Color.parseColor("#6f6f71"))
                    .dividerColor(Color.parseColor("#DADADA"))
                    .btnNum(2)
                    .btnText("忽略", "查看")
                    .btnTextColor(Color.parseColor("#adadad"), Color.parseColor("#A5CD1F"))
                    .btnTextSize(16)
                    .showAnim(new ZoomInEnter())
                    .dismissAnim(new ZoomOutExit())
                    .show();
            // Tapping outside does nothing; only the two buttons close the dialog.
            dialog.setCanceledOnTouchOutside(false);
            // The first listener belongs to the left "忽略" button and only dismisses; the second
            // belongs to "查看".
            dialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            //取消按钮
                            dialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            //确定按钮
                            dialog.dismiss();
                            // Only type 0 opens a screen; any other type just closes the dialog.
                            switch (message.getType()) {
                                case 0:
                                    Intent intent = new Intent();
                                    // Uses the same mapping as the news list: stype 0 to 2 share
                                    // one screen, and stype 4 or unlisted values open nothing.
                                    switch (message.getStype()) {
                                        case 0:
                                            intent.setClass(mContext, NewsDetailActivity.class);
                                            break;
                                        case 1:
                                            intent.setClass(mContext, NewsDetailActivity.class);
                                            break;
                                        case 2:
                                            intent.setClass(mContext, NewsDetailActivity.class);
                                            break;
                                        case 3:
                                            intent.setClass(mContext, PhotoNewsDetailActivity.class);
                                            break;
                                        case 5:
                                            intent.setClass(mContext, VanNewsDetailActivity.class);
                                            break;
                                        case 6:
                                            intent.setClass(mContext, VoiceNewsDetailActivity.class);
                                            // For stype 6 the image, the URL as the voice address,
                                            // and the title go along as extras.
                                            intent.putExtra("imgUrl", message.getImg());
                                            intent.putExtra("voiceUrl", message.getUrl());
                                            intent.putExtra("title", message.getTitle());
                                            break;
                                        default:
                                            return;
                                    }
                                    // Added for every stype that has a screen; the activity is
                                    // then started from the context passed to showMessage.
                                    intent.putExtra("newsId", message.getNewsId());
                                    mContext.startActivity(intent);
                                    break;
                            }
                        }
                    });
        }
    }

    /**
     * Both buttons only dismiss and the entered text is never read; the title and content are
     * fixed placeholders.
     */
    public static void showInput(Context mContext) {
        final InputDialog dialog = new InputDialog(mContext);
        dialog.style(InputDialog.STYLE_TWO)
                .bgColor(Color.parseColor("#F1F2F6"))
                .widthScale(0.7f)
                .titleBgColor(Color.parseColor("#A5CD1F"))
                .titleLineHeight(0)
                .title("标题")
                .titleTextSize(18)
                .titleTextColor(Color.parseColor("#FFFFFF"))
                .contentTextSize(14)
                .content("内容")
                .dividerColor(Color.parseColor("#DADADA"))
                .btnNum(2)
                .btnText("忽略", "查看")
                .btnTextColor(Color.parseColor("#D4D4D4"), Color.parseColor("#383838"))
                .btnTextSize(14)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .show();
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        //取消按钮
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        //确定按钮
                        dialog.dismiss();
                    }
                });
    }
}
