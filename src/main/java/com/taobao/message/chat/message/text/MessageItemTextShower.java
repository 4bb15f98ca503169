/*
 * Turns phone numbers, web URLs and email addresses in a chat text bubble into clickable spans,
 * and reports taps on them to a callback as bubble events. parseSpans is the entry point. Texts of
 * at most 100 characters are scanned at once; longer ones, up to 5000, go to an AsyncTask, whose
 * onPostExecute applies the spans, caches the Span lists by text hash code and notifies the
 * callback. Spans are applied phone, then URL, then email, and each later kind removes earlier
 * spans that lie inside its range. getUrlsInTextContent separately extracts URL strings, with its
 * own hash-keyed caches. Pending tasks are tracked per message so that a reused TextView or
 * unmount can cancel them.
 */
package com.taobao.message.chat.message.text;

import android.os.AsyncTask;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.PatternsUtil;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.message.uikit.text.style.LongClickLinkMovementMethod;
import com.taobao.message.uikit.text.style.LongClickableSpan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

public class MessageItemTextShower {
    /**
     * Texts longer than this are never parsed: parseSpans returns without touching the view, and
     * getUrlsInTextContent returns an empty list.
     */
    public static final int LENGTH_LIMIT = 5000;
    /**
     * Texts longer than this are scanned off the main thread; for example, a 150-character text
     * goes async and an 80-character one is parsed inline.
     */
    public static final int ASYNC_PARSE_LENGTH_LIMIT = 100;
    /**
     * The phone spans last applied, keyed by start offset, so that later URL and email spans can
     * find and remove the ones they cover; disposePhoneNum clears this each time it runs.
     */
    public SparseArray<LongClickableSpan> phoneNumSpans = new SynchronizedSparseArray<>();
    /**
     * URL spans keyed by start offset; clearUrlSpan reads them so that an email span replaces a
     * URL span in the same range.
     */
    public SparseArray<LongClickableSpan> urlSpans = new SynchronizedSparseArray<>();
    /**
     * Running parse tasks keyed by the message's hashCode; a later task for an equal hash replaces
     * the entry.
     */
    public SparseArray<AsyncParseTextTask> parseTextTaskSparseArray = new SynchronizedSparseArray<>();
    /**
     * URL lists from the thread-pool scans in getUrlsInTextContent, keyed by content hashCode;
     * only non-empty results are stored.
     */
    public SparseArray<List<String>> textUrlsSparseArray = new SynchronizedSparseArray<>();
    /**
     * Hash codes of texts already parsed by an AsyncParseTextTask; a hit lets parseSpans reuse the
     * cached Span lists below instead of scanning again.
     */
    public Set<Integer> textParseSet = new HashSet<>();
    /**
     * Span lists are cached per text hash only when non-empty, so a missing entry yields null and
     * the matching dispose method returns at once.
     */
    public SparseArray<List<Span>> phoneSpanSparseArray = new SynchronizedSparseArray<>();
    public SparseArray<List<Span>> urlSpanSparseArray = new SynchronizedSparseArray<>();
    public SparseArray<List<Span>> emailSpanSparseArray = new SynchronizedSparseArray<>();
    //去除没有url的情况
    public Set<Integer> urlParseSet = Collections.synchronizedSet(new HashSet<Integer>());


    public String TAG = "TextShower";
    /**
     * Receives span taps and double taps through dispatch, and gets afterAsyncParseText once a
     * background parse has been applied.
     */
    public MessageItemTextShower.TextShowerCallback mTextShowerCallback;

    public interface TextShowerCallback {
        boolean dispatch(BubbleEvent<?> event);

        void afterAsyncParseText(MessageVO messageVO);
    }

    public MessageItemTextShower(MessageItemTextShower.TextShowerCallback textShowerCallback) {
        this.mTextShowerCallback = textShowerCallback;
    }

    /**
     * Removes every tracked phone span lying wholly within [start, end), so a URL or email
     * covering the same characters wins; spans only partly inside the range stay.
     */
    private void clearPhoneNumSpan(SpannableString spannableString, int start, int end) {
        for (int index = 0; index < phoneNumSpans.size(); index++) {
            int position = phoneNumSpans.keyAt(index);
            LongClickableSpan longClickableSpan = phoneNumSpans.get(position);
            if (longClickableSpan != null && longClickableSpan.getStart() >= start && longClickableSpan.getEnd() <= end) {
                spannableString.removeSpan(longClickableSpan);
            }
        }
    }

    private void clearUrlSpan(SpannableString spannableString, int start, int end) {
        for (int index = 0; index < urlSpans.size(); index++) {
            int position = urlSpans.keyAt(index);
            LongClickableSpan longClickableSpan = urlSpans.get(position);
            if (longClickableSpan != null && longClickableSpan.getStart() >= start && longClickableSpan.getEnd() <= end) {
                spannableString.removeSpan(longClickableSpan);
            }
        }
    }

    /**
     * Attaches one span per non-empty email after clearing the phone and URL spans inside its
     * range. It runs last in both parse paths, so an email wins over overlapping matches; email
     * spans are not recorded in any map.
     */
    private void disposeEmail(List<Span> emailList, SpannableString spannableString, final MessageVO<Text> messageVO, final View itemView) {
        if (null == emailList) {
            return;
        }
        for (Span span : emailList) {
            final String email = span.str;
            if (!TextUtils.isEmpty(email)) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "Email: onClick [" + email + "]");
                }
                LongClickableSpan longClickableSpan = new LongClickableSpan() {
                    @Override
                    public void onLongClick(View view) {
                        itemView.performLongClick();
                    }

                    @Override
                    public void onClick(View view) {
                        // Tap events carry text type 2 for email, 0 for phone and 1 for URL, along
                        // with the message and the bubble view, so a single handler can tell them
                        // apart.
                        BubbleEvent<String> event = new BubbleEvent<>("MPMMIEventBubbleSpanClicked");
                        event.data = new HashMap<>(4);
                        event.data.put("MPMMLMessageVO", messageVO);
                        event.data.put("MPMMLSourceBubble", itemView);
                        event.data.put("MPMMLTextType", 2);
                        event.data.put("MPMMLText", email);
                        mTextShowerCallback.dispatch(event);
                    }

                    @Override
                    public void onDoubleClick(View widget) {
                        // A double tap on a span reports a bubble double click instead, and adds
                        // the list position when the view carries that tag.
                        BubbleEvent<MessageVO> event = new BubbleEvent<>("MPMMIEventBubbleDoubleClicked");
                        event.data = new HashMap<>(4);
                        event.data.put("MPMMLMessageVO", messageVO);
                        event.data.put("MPMMLSourceBubble", itemView);
                        Object positionInData = itemView.getTag(R.id.message_vo_position_tag);
                        if (positionInData != null) {
                            event.data.put("MPMMLMessagePosition", positionInData);
                        }
                        event.object = messageVO;
                        mTextShowerCallback.dispatch(event);
                    }
                };
                clearPhoneNumSpan(spannableString, span.start, span.end);
                clearUrlSpan(spannableString, span.start, span.end);
                spannableString.setSpan(longClickableSpan, span.start, span.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

    }

    /**
     * Resets phoneNumSpans, then records each new phone span by start offset, so the clear helpers
     * see only the spans of the current text.
     */
    private void disposePhoneNum(List<Span> phoneNumList, SpannableString spannableString, final MessageVO<Text> messageVO, final View itemView) {
        if (null == phoneNumList) {
            return;
        }
        phoneNumSpans.clear();

        for (Span span : phoneNumList) {
            final String clickContent = span.str;
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, "Phone: onClick [" + clickContent + "]");
            }
            LongClickableSpan longClickableSpan = new LongClickableSpan() {
                @Override
                public void onLongClick(View view) {
                    itemView.performLongClick();
                }

                @Override
                public void onClick(View view) {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "phone num clicked");
                    }
                    BubbleEvent<String> event = new BubbleEvent<>("MPMMIEventBubbleSpanClicked");
                    event.data = new HashMap<>(4);
                    event.data.put("MPMMLMessageVO", messageVO);
                    event.data.put("MPMMLSourceBubble", itemView);
                    event.data.put("MPMMLTextType", 0);
                    event.data.put("MPMMLText", clickContent);
                    mTextShowerCallback.dispatch(event);
                }

                @Override
                public void onDoubleClick(View widget) {
                    BubbleEvent<MessageVO> event = new BubbleEvent<>("MPMMIEventBubbleDoubleClicked");
                    event.data = new HashMap<>(4);
                    event.data.put("MPMMLMessageVO", messageVO);
                    event.data.put("MPMMLSourceBubble", itemView);
                    Object positionInData = itemView.getTag(R.id.message_vo_position_tag);
                    if (positionInData != null) {
                        event.data.put("MPMMLMessagePosition", positionInData);
                    }
                    event.object = messageVO;
                    mTextShowerCallback.dispatch(event);
                }
            };
            // The offsets are stored on the span because clearPhoneNumSpan compares these stored
            // values.
            longClickableSpan.setStart(span.start);
            longClickableSpan.setEnd(span.end);
            phoneNumSpans.put(longClickableSpan.getStart(), longClickableSpan);
            spannableString.setSpan(longClickableSpan, span.start, span.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Works like disposePhoneNum but for URLs. It removes phone spans contained in each URL's
     * range, such as digits inside a link path, and records the URL span by start offset; urlSpans
     * is not cleared here.
     */
    private void disposeUrl(List<Span> urlList, SpannableString spannableString, final MessageVO<Text> messageVO, final View itemView) {
        if (null == urlList) {
            return;
        }
        for (Span spanPiece : urlList) {
            final String url = spanPiece.str;
            if (!TextUtils.isEmpty(url)) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "Url: onClick [" + url + "]");
                }
                LongClickableSpan longClickableSpan = new LongClickableSpan() {
                    @Override
                    public void onLongClick(View view) {
                        itemView.performLongClick();
                    }

                    @Override
                    public void onClick(View view) {
                        BubbleEvent<String> event = new BubbleEvent<>("MPMMIEventBubbleSpanClicked");
                        event.data = new HashMap<>(4);
                        event.data.put("MPMMLMessageVO", messageVO);
                        event.data.put("MPMMLSourceBubble", itemView);
                        event.data.put("MPMMLTextType", 1);
                        event.data.put("MPMMLText", url);
                        mTextShowerCallback.dispatch(event);
                    }

                    @Override
                    public void onDoubleClick(View widget) {
                        BubbleEvent<MessageVO> event = new BubbleEvent<>("MPMMIEventBubbleDoubleClicked");
                        event.data = new HashMap<>(4);
                        event.data.put("MPMMLMessageVO", messageVO);
                        event.data.put("MPMMLSourceBubble", itemView);
                        Object positionInData = itemView.getTag(R.id.message_vo_position_tag);
                        if (positionInData != null) {
                            event.data.put("MPMMLMessagePosition", positionInData);
                        }
                        event.object = messageVO;
                        mTextShowerCallback.dispatch(event);
                    }
                };
                clearPhoneNumSpan(spannableString, spanPiece.start, spanPiece.end);
                longClickableSpan.setStart(spanPiece.start);
                longClickableSpan.setEnd(spanPiece.end);
                urlSpans.put(spanPiece.start, longClickableSpan);
                spannableString.setSpan(longClickableSpan, spanPiece.start, spanPiece.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Called after setMovementMethod, which in Android can switch these flags on. Turning them off
     * lets taps outside any span reach the bubble view, while the movement method still handles
     * taps on spans.
     */
    private void enableParentReceiveTouchEvent(TextView tv) {
        tv.setFocusable(false);
        tv.setClickable(false);
        tv.setLongClickable(false);
    }

    private List<Span> getEmailSpanList(String content) {
        final Matcher emailMather = PatternsUtil.getEmailPattern().matcher(content);
        List<Span> emailList = new ArrayList<>();
        while (emailMather.find()) {
            String copyEmail = emailMather.group();
            if (!TextUtils.isEmpty(copyEmail)) {
                emailList.add(new Span(copyEmail, emailMather.start(), emailMather.end()));
            }
        }
        return emailList;
    }

    /**
     * Keeps only matches of at least 7 characters, so a 5-digit run is not linked. phoneNumSpans
     * is cleared only on the main thread; when this runs from doInBackground, the map is left for
     * disposePhoneNum to reset on the main thread.
     */
    private List<Span> getPhoneSpanList(String content) {
        final Matcher phoneNumMatcher = PatternsUtil.getPhonePattern().matcher(content);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            phoneNumSpans.clear();
        }
        List<Span> phoneNumList = new ArrayList<>();
        while (phoneNumMatcher.find()) {
            String copyPhone = phoneNumMatcher.group();
            if (!TextUtils.isEmpty(copyPhone) && copyPhone.length() >= 7) {
                phoneNumList.add(new Span(copyPhone, phoneNumMatcher.start(), phoneNumMatcher.end()));
            }
        }
        return phoneNumList;
    }

    /**
     * Unlike syncGetUrlsInTextContent, this neither splits joined URLs nor filters emails, since
     * disposeEmail later replaces overlapping spans.
     */
    private List<Span> getUrlSpanList(String content) {
        final Matcher httpMatcher = PatternsUtil.getWebUrlPattern().matcher(content);
        List<Span> urlList = new ArrayList<>();
        while (httpMatcher.find()) {
            String copyUrl = httpMatcher.group();
            if (!TextUtils.isEmpty(copyUrl)) {
                urlList.add(new Span(copyUrl, httpMatcher.start(), httpMatcher.end()));
            }
        }
        return urlList;
    }

    private List<String> syncGetUrlsInTextContent(String content) {
        final Matcher httpMatcher = PatternsUtil.getWebUrlPattern().matcher(content);
        final List<String> urlsList = new ArrayList<>();
        while (httpMatcher.find()) {
            String copyUrl = httpMatcher.group();
            String[] cutUrl = copyUrl.split("http");
            if (cutUrl.length > 1) {
                for (String url : cutUrl) {
                    if (!TextUtils.isEmpty(url.trim())) {
                        urlsList.add("http" + url);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(copyUrl)) {
                    urlsList.add(copyUrl);
                }
            }
        }
        //filter email address
        final Matcher emailMather = PatternsUtil.getEmailPattern().matcher(content);
        while (emailMather.find()) {
            String copyEmail = emailMather.group();
            int removalIndex = 0;
            for (String htmlUrl : urlsList) {
                if (copyEmail.endsWith(htmlUrl)) {
                    break;
                } else {
                    removalIndex++;
                }
            }
            if (removalIndex < urlsList.size()) {
                urlsList.remove(removalIndex);
            }
        }
        return urlsList;
    }

    /**
     * The hash-keyed caches are checked first. Text over 100 characters is scanned inside a pooled
     * runnable: the list returned here is filled later, and callback.onData runs in that runnable.
     * Shorter text is scanned inline and returned directly, without calling the callback or
     * caching.
     */
    public List<String> getUrlsInTextContent(final String content, final DataCallback<List<String>> callback) {
        if (content.length() > LENGTH_LIMIT) {
            return new ArrayList<>(0);
        }
        if (textUrlsSparseArray.get(content.hashCode()) != null) {
            return textUrlsSparseArray.get(content.hashCode());
        }
        if (urlParseSet.contains(content.hashCode())) {
            return new ArrayList<>(0);
        }
        if (content.length() > this.ASYNC_PARSE_LENGTH_LIMIT) {
            final List<String> result = new ArrayList<>();
            ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                @Override
                public void execute() {
                    result.addAll(syncGetUrlsInTextContent(content));
                    callback.onData(result);
                    // Non-empty results are cached as URL lists; an empty result marks the hash in
                    // urlParseSet instead.
                    if (result.size() > 0) {
                        textUrlsSparseArray.put(content.hashCode(), result);
                    } else {
                        urlParseSet.add(content.hashCode());
                    }
                }
            });
            return result;
        } else {
            return syncGetUrlsInTextContent(content);
        }
    }

    /**
     * Cancels any pending parse for this TextView first, so a result for the text it showed before
     * cannot overwrite the new one. Cached and short texts get their text set here; the async path
     * leaves that to onPostExecute.
     */
    public void parseSpans(SpannableString spannableString, View itemView, TextView tv, MessageVO messageVO) {
        cancelParseTask(tv);
        if (spannableString.length() > LENGTH_LIMIT) {
            return;
        }
        // The cache key is the plain text's hashCode, so equal texts in different messages share
        // cached spans.
        int hashcode = spannableString.toString().hashCode();
        if (textParseSet.contains(hashcode)) {
            // Cached lists exist only for texts first parsed by an AsyncParseTextTask, that is,
            // texts longer than 100 characters.
            disposePhoneNum(phoneSpanSparseArray.get(hashcode), spannableString, messageVO, itemView);
            disposeUrl(urlSpanSparseArray.get(hashcode), spannableString, messageVO, itemView);
            disposeEmail(emailSpanSparseArray.get(hashcode), spannableString, messageVO, itemView);
        } else {
            if (spannableString.length() > this.ASYNC_PARSE_LENGTH_LIMIT) {
                AsyncParseTextTask task = new AsyncParseTextTask(tv, messageVO, itemView);
                // Keyed by message hash so that onPostExecute can drop its own entry and
                // cancelParseTask can find the task by TextView.
                parseTextTaskSparseArray.put(messageVO.hashCode(), task);
                task.execute(spannableString);
                // Returns before setText, so the view keeps its previous content until the task
                // finishes.
                return;
            } else {
                // Order matters: URL spans remove the phone spans they contain, and email spans
                // remove both, so later kinds win.
                disposePhoneNum(getPhoneSpanList(spannableString.toString()), spannableString, messageVO, itemView);
                disposeUrl(getUrlSpanList(spannableString.toString()), spannableString, messageVO, itemView);
                disposeEmail(getEmailSpanList(spannableString.toString()), spannableString, messageVO, itemView);
            }
        }
        tv.setText(spannableString);
        if (!(tv.getMovementMethod() instanceof LongClickLinkMovementMethod)) {
            tv.setMovementMethod(LongClickLinkMovementMethod.getInstance());
        }
        enableParentReceiveTouchEvent(tv);
    }

    /**
     * Walks backwards so that removeAt does not shift entries not yet visited. A cancelled
     * AsyncTask gets onCancelled instead of onPostExecute, so its spans are never applied.
     */
    private void cancelParseTask(TextView tv) {
        for (int i = parseTextTaskSparseArray.size() - 1; i >= 0; i--) {
            AsyncParseTextTask pending = parseTextTaskSparseArray.valueAt(i);
            if (pending != null && pending.textViewWeakRef.get() == tv) {
                pending.cancel(true);
                parseTextTaskSparseArray.removeAt(i);
            }
        }
    }

    /**
     * Cancels every pending parse task and empties the map; long texts whose parse had not
     * finished keep their previous content.
     */
    public void unmount() {
        for (int i = 0; i < parseTextTaskSparseArray.size(); i++) {
            if (parseTextTaskSparseArray.valueAt(i) != null) {
                parseTextTaskSparseArray.valueAt(i).cancel(true);
            }
        }
        parseTextTaskSparseArray.clear();
    }

    /**
     * The views are held weakly, so the task alone does not keep them from being collected; the
     * message is held strongly for use in click events.
     */
    public class AsyncParseTextTask extends AsyncTask<SpannableString, Void, SpannableString> {
        public List<Span> phoneNumList;
        public List<Span> urlList;
        public List<Span> emailList;
        public WeakReference<TextView> textViewWeakRef;
        public final MessageVO<Text> messageVO;
        public final WeakReference<View> itemViewWeakRef;

        public AsyncParseTextTask(TextView textView, MessageVO<Text> messageVO, View itemView) {
            textViewWeakRef = new WeakReference<TextView>(textView);
            this.messageVO = messageVO;
            this.itemViewWeakRef = new WeakReference<>(itemView);
        }

        @Override
        public SpannableString doInBackground(SpannableString... params) {
            SpannableString sf = params[0];
            phoneNumList = getPhoneSpanList(sf.toString());
            urlList = getUrlSpanList(sf.toString());
            emailList = getEmailSpanList(sf.toString());
            return sf;
        }

        @Override
        public void onPostExecute(SpannableString spannableString) {
            parseTextTaskSparseArray.remove(messageVO.hashCode());
            TextView tv = textViewWeakRef.get();
            if (null != tv) {
                View itemView = itemViewWeakRef.get();
                if(null != itemView) {
                    disposePhoneNum(phoneNumList, spannableString, messageVO, itemView);
                    disposeUrl(urlList, spannableString, messageVO, itemView);
                    disposeEmail(emailList, spannableString, messageVO, itemView);
                }
                int hashcode = spannableString.toString().hashCode();
                // Marking the hash lets parseSpans serve this text from the caches next time, even
                // when nothing matched and no lists were stored.
                textParseSet.add(hashcode);
                if (phoneNumList != null && phoneNumList.size() > 0) {
                    phoneSpanSparseArray.put(hashcode, phoneNumList);
                }
                if (emailList != null && emailList.size() > 0) {
                    emailSpanSparseArray.put(hashcode, emailList);
                }
                if (urlList != null && urlList.size() > 0) {
                    urlSpanSparseArray.put(hashcode, urlList);
                }
                tv.setText(spannableString);
                if (!(tv.getMovementMethod() instanceof LongClickLinkMovementMethod)) {
                    tv.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                }
                enableParentReceiveTouchEvent(tv);
                if (mTextShowerCallback != null) {
                    mTextShowerCallback.afterAsyncParseText(messageVO);
                }
            }
        }
    }

    /**
     * One regex match: its text and its offsets in the source string, with start inclusive and end
     * exclusive, as given by Matcher.
     */
    public static class Span {
        public int start;
        public int end;
        public String str;

        public Span(String str, int start, int end) {
            this.start = start;
            this.end = end;
            this.str = str;
        }

    }
}
