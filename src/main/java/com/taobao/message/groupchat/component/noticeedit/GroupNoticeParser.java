/*
 * Turns group notice text into clickable text in an EditText. It finds phone numbers, web URLs and
 * email addresses with regex patterns, attaches a LongClickableSpan to each match, and sends
 * clicks either to navigation or to a menu dialog. parseGroupNotice handles texts of up to 100
 * characters on the calling thread and hands longer ones to AsyncParseTextTask, which matches in
 * the background and attaches spans on the main thread. Spans go on in the order phone, URL,
 * email, so later matches can use the static start-offset registries to remove phone spans that
 * lie inside them.
 */
package com.taobao.message.groupchat.component.noticeedit;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.chat.message.text.SynchronizedSparseArray;
import com.taobao.message.chat.message.text.spanclick.IMessageSpanClickService;
import com.taobao.message.chat.message.text.spanclick.MessageSpanClickServiceImpl;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.PatternsUtil;
import com.taobao.message.uikit.text.style.LongClickLinkMovementMethod;
import com.taobao.message.uikit.text.style.LongClickableSpan;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItemType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupNoticeParser {
    public static final String TAG = "GroupNoticeParser";
    /**
     * Created lazily on the first click by handleSpanClick, then reused by every later click.
     */
    public static MessageSpanClickServiceImpl mIMessageSpanClickService;
    public WeakReference<EditText> editTextWeakReference;
    /**
     * Static, so each new parser replaces it and dialogs from any parser's spans open on the most
     * recently given context; once it has been collected no menu is shown.
     */
    public static WeakReference<Context> contextWeakReference;
    // 可点击Span的类型
    public static final int SPAN_TEXT_PHONE = 0;
    public static final int SPAN_TEXT_URL = 1;
    public static final int SPAN_TEXT_EMAIL = 2;

    /**
     * Read by clearPhoneNumSpan so URL and email spans can remove phone spans lying inside them;
     * emptied at the start of disposePhoneNum, and on the main thread also by getPhoneSpanList.
     */
    public static SparseArray<LongClickableSpan> phoneNumSpans = new SynchronizedSparseArray<>();//按起始位置登记
    /**
     * Filled by disposeUrl and read by clearUrlSpan when emails are applied; no method in this
     * class empties it, so it keeps entries from earlier parses.
     */
    public static SparseArray<LongClickableSpan> urlSpans = new SynchronizedSparseArray<>();//按起始位置登记

    /**
     * A text of 101 characters goes to the background task; one of 100 or fewer is handled inline.
     */
    public static final int ASYNC_PARSE_LENGTH_LIMIT = 100;

    public GroupNoticeParser(Context context, EditText editText) {
        contextWeakReference = new WeakReference<Context>(context);
        editTextWeakReference = new WeakReference<>(editText);
    }

    /**
     * Holds the EditText only weakly, and its results are dropped if the view has been collected
     * before the task finishes.
     */
    public static class AsyncParseTextTask extends AsyncTask<SpannableString, Void, SpannableString> {
        public WeakReference<EditText> editTextWeakReference;

        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on
         * the main thread.
         */
        public List<Span> phoneNumList;
        public List<Span> urlList;
        public List<Span> emailList;

        public AsyncParseTextTask(EditText editText) {
            this.editTextWeakReference = new WeakReference<EditText>(editText);
        }

        @Override
        public SpannableString doInBackground(SpannableString... spannables) {
            SpannableString spannableString = spannables[0];
            // Off the main thread getPhoneSpanList leaves the registry alone, so only the match
            // lists are built here and no span is attached yet.
            phoneNumList = getPhoneSpanList(spannableString.toString());
            urlList = getUrlSpanList(spannableString.toString());
            emailList = getEmailSpanList(spannableString.toString());
            return spannableString;
        }

        @Override
        public void onPostExecute(SpannableString spannableString) {
            EditText editText = editTextWeakReference.get();
            if (editText != null) {
                // Same phone, URL, email order as the inline path, so the containment removal in
                // disposeUrl and disposeEmail finds the phone spans already attached.
                disposePhoneNum(phoneNumList, spannableString);
                disposeUrl(urlList, spannableString);
                disposeEmail(emailList, spannableString);

                // Until this runs, the field keeps whatever text it showed before the parse.
                editText.setText(spannableString);

                if (!(editText.getMovementMethod() instanceof LongClickLinkMovementMethod)) {
                    editText.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                }
            }
        }
    }

    /**
     * Does nothing if the EditText has been collected; otherwise the field shows the spanned text
     * either at once or when the background task finishes.
     */
    public void parseGroupNotice(String text) {
        EditText editText = editTextWeakReference.get();
        if (editText == null) {
            return;
        }
        SpannableString spanText = new SpannableString(text);
        if (text.length() > ASYNC_PARSE_LENGTH_LIMIT) {
            AsyncParseTextTask asyncParseTextTask = new AsyncParseTextTask(editText);
            asyncParseTextTask.execute(spanText);
        } else {
            List<Span> phoneNumList = getPhoneSpanList(text);
            // Matching runs on the plain string, whose offsets equal those of spanText, so match
            // ranges can be used directly as span ranges.
            disposePhoneNum(phoneNumList, spanText);
            List<Span> urlList = getUrlSpanList(text);
            disposeUrl(urlList, spanText);
            List<Span> emailList = getEmailSpanList(text);
            disposeEmail(emailList, spanText);

            editText.setText(spanText);

            // The movement method is installed only when a different one is in place, so repeat
            // parses keep the existing instance.
            if (!(editText.getMovementMethod() instanceof LongClickLinkMovementMethod))
                editText.setMovementMethod(LongClickLinkMovementMethod.getInstance());
        }
    }

    /**
     * Applied last: for each non-empty address it removes phone and URL spans lying wholly inside
     * the address range, then attaches the email span; email spans are neither registered nor
     * given a start or end.
     */
    public static void disposeEmail(List<Span> emailList, SpannableString spannableString) {
        if (emailList == null){
            return;
        }
        for (Span span : emailList) {
            String email = span.str;
            if (TextUtils.isEmpty(email)) {
                continue;
            }
            // Logged when the span is built, not when it is clicked.
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, "Email: onClick [" + email + "]");
            }
            LongClickableSpan emailSpan = new LongClickableSpan() {

                @Override
                public void onClick(View widget) {
                    handleSpanClick(email, SPAN_TEXT_EMAIL);
                    widget.invalidate();
                }

                // Long and double clicks do nothing on these spans.
                @Override
                public void onLongClick(View widget) {
                }

                @Override
                public void onDoubleClick(View widget) {
                }
            };
            // For an address spanning 0 to 20, a phone span at 5 to 12 is removed, while one at 15
            // to 25 stays because it ends past 20.
            clearPhoneNumSpan(spannableString, span.start, span.end);
            clearUrlSpan(spannableString, span.start, span.end);
            spannableString.setSpan(emailSpan, span.start, span.end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Applied after phone spans: each non-empty URL removes the phone spans inside its range, then
     * it is registered by start offset and attached.
     */
    public static void disposeUrl(List<Span> urlList, SpannableString spannableString) {
        if (urlList == null) {
            return;
        }
        for (Span span : urlList) {
            String url = span.str;
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, "Url: onClick [" + url + "]");
            }
            LongClickableSpan urlSpan = new LongClickableSpan() {

                @Override
                public void onClick(View widget) {
                    handleSpanClick(url, SPAN_TEXT_URL);
                    widget.invalidate();
                }

                @Override
                public void onLongClick(View widget) {
                }

                @Override
                public void onDoubleClick(View widget) {
                }
            };
            clearPhoneNumSpan(spannableString, span.start, span.end);
            // The stored range is what clearUrlSpan compares against when an email covers this
            // URL.
            urlSpan.setStart(span.start);
            urlSpan.setEnd(span.end);
            // A later URL with the same start offset replaces this entry in the registry.
            urlSpans.put(span.start, urlSpan);
            // Text inserted at the span's start becomes part of it; text inserted at its end does
            // not.
            spannableString.setSpan(urlSpan, span.start, span.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Emptying the registry first means later URL and email spans can only remove phone spans
     * registered since this call.
     */
    public static void disposePhoneNum(List<Span> phoneNumList, SpannableString spannableString) {
        if (phoneNumList == null){
            return;
        }
        phoneNumSpans.clear();
        for (Span span : phoneNumList) {
            String clickContent = span.str;
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, "Phone: onClick [" + clickContent + "]");
            }

            LongClickableSpan clickSpan = new LongClickableSpan() {

                @Override
                public void onClick(View widget) {
                    handleSpanClick(clickContent, SPAN_TEXT_PHONE);
                    widget.invalidate();
                }

                @Override
                public void onLongClick(View widget) {
                }

                @Override
                public void onDoubleClick(View widget) {
                }
            };
            clickSpan.setStart(span.start);
            clickSpan.setEnd(span.end);
            phoneNumSpans.put(clickSpan.getStart(), clickSpan);
            spannableString.setSpan(clickSpan, span.start, span.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Collects each non-empty match of the web URL pattern with its start and end offsets, in
     * order of appearance.
     */
    public static List<Span> getUrlSpanList(String text) {
        Pattern linkPattern = PatternsUtil.getWebUrlPattern();
        Matcher linkMatcher = linkPattern.matcher(text);
        List<Span> webUrlList = new ArrayList<>();
        while (linkMatcher.find()) {
            String keyWords = linkMatcher.group();
            if (!TextUtils.isEmpty(keyWords)) {
                webUrlList.add(new Span(keyWords, linkMatcher.start(), linkMatcher.end()));
            }
        }
        return webUrlList;
    }

    public static List<Span> getPhoneSpanList(String text) {
        Pattern phoneNum = PatternsUtil.getPhonePattern();
        Matcher phoneMatcher = phoneNum.matcher(text);
        // Clearing here is a side effect on the shared registry, even before disposePhoneNum
        // clears it again; from doInBackground it is left to disposePhoneNum.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Only on the main thread, so a background parse cannot empty the registry while the
            // main thread is using it.
            phoneNumSpans.clear();
        }
        List<Span> phoneList = new ArrayList<>();
        while (phoneMatcher.find()) {
            String keyWords = phoneMatcher.group();
            // Matches shorter than 7 characters are dropped: "12345" is ignored, while "1234567"
            // becomes a span.
            if (!TextUtils.isEmpty(keyWords) && keyWords.length() >= 7) {
                phoneList.add(new Span(keyWords, phoneMatcher.start(), phoneMatcher.end()));
            }
        }
        return phoneList;
    }

    /**
     * Same scan as getUrlSpanList but with the email pattern.
     */
    public static List<Span> getEmailSpanList(String text) {
        Pattern linkPattern = PatternsUtil.getEmailPattern();
        Matcher linkMatcher = linkPattern.matcher(text);
        List<Span> emailList = new ArrayList<>();
        while (linkMatcher.find()) {
            String keyWords = linkMatcher.group();
            if (!TextUtils.isEmpty(keyWords)) {
                emailList.add(new Span(keyWords, linkMatcher.start(), linkMatcher.end()));
            }
        }
        return emailList;
    }

    /**
     * Match text plus its range in the source string, with end exclusive as returned by
     * Matcher.end().
     */
    public static class Span {
        public Span(String str, int start, int end) {
            this.start = start;
            this.end = end;
            this.str = str;
        }

        public int start;
        public int end;
        public String str;
    }

    /**
     * Removes from the string every registered phone span whose stored range lies inside start to
     * end; the registry entries themselves are kept.
     */
    public static void clearPhoneNumSpan(SpannableString spannableString, int start, int end) {
        for (int i = 0; i < phoneNumSpans.size(); i++) {
            int keyAt = phoneNumSpans.keyAt(i);
            LongClickableSpan longClickableSpan = phoneNumSpans.get(keyAt);
            if ((longClickableSpan != null) && (longClickableSpan.getStart() >= start) && (longClickableSpan.getEnd() <= end)) {
                spannableString.removeSpan(longClickableSpan);
            }
        }
    }

    /**
     * Same containment test as clearPhoneNumSpan, applied to registered URL spans.
     */
    public static void clearUrlSpan(SpannableString spannableString, int start, int end) {
        for (int i = 0; i < urlSpans.size(); i++) {
            int keyAt = urlSpans.keyAt(i);
            LongClickableSpan longClickableSpan = urlSpans.get(keyAt);
            if ((longClickableSpan != null) && (longClickableSpan.getStart() >= start) && (longClickableSpan.getEnd() <= end)) {
                spannableString.removeSpan(longClickableSpan);
            }
        }
    }

    public static void handleSpanClick(String clickContent, int click_item) {
        if (mIMessageSpanClickService == null) {
            mIMessageSpanClickService = new MessageSpanClickServiceImpl();
        }
        switch (click_item) {
            // URL直接跳转，其余类型弹出菜单对话框
            case SPAN_TEXT_URL:
                String formatUrl = clickContent;
                if (!clickContent.startsWith("http://") && !clickContent.startsWith("https://")) {
                    formatUrl = "http://" + clickContent;
                }
                Nav.from(Env.getApplication()).toUri(formatUrl);
                break;
            default:
                showMessageContextMenu(mIMessageSpanClickService, clickContent, click_item);
                break;
        }

    }

    /** 用于展示点击span的对话框 */

    public static void showMessageContextMenu(IMessageSpanClickService spanClickService, final String clickContent, int itemType) {
        // A null list means no dialog is shown; an empty list still produces a dialog with no
        // items.
        final List<MessageMenuItem> menuNameList = spanClickService.getSpanMenuList(clickContent, itemType);
        if (menuNameList == null)
            return;
        TBSimpleListItem[] menuItemNames = new TBSimpleListItem[menuNameList.size()];
        for (int i = 0; i < menuNameList.size(); i++) {
            menuItemNames[i] = new TBSimpleListItem(menuNameList.get(i).itemName, TBSimpleListItemType.NORMAL);
        }
        // Checked after the items are built, so a collected context simply ends the call with
        // nothing shown.
        if (contextWeakReference.get() == null)
            return;

        final IMessageSpanClickService messageSpanClickService = spanClickService;
        new TBMaterialDialog.Builder(contextWeakReference.get()).items(menuItemNames).itemsCallback(
                new TBMaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(TBMaterialDialog dialog, View view, int which, TBSimpleListItem text) {
                        // which indexes menuNameList directly because the dialog items were built
                        // in the same order.
                        final MessageMenuItem menuItem = menuNameList.get(which);
                        messageSpanClickService.onMenuItemSpanClick(menuItem, clickContent);
                    }
                }).show();
    }

}
