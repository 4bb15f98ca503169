package com.alibaba.wireless.liveshow.livelottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;

import com.alibaba.wireless.liveshow.livelottery.repository.Repository;
import com.alibaba.wireless.liveshow.livelottery.repository.model.Offer;
import com.alibaba.wireless.liveshow.livelottery.repository.model.Password;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.liveshow.countdown.LotteryView;
import rx.Observable;

/**
 * The live room's red-packet draw: the typed code is matched against the room's passwords without
 * regard to case, the matching packet is drawn and the view hears whether it was won (with its
 * amount), claimed before or gone; no draw happens before the passwords' resource is known.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveLotteryPresenterTest {
    private final List<String> shown = Collections.synchronizedList(new ArrayList<String>());
    private final List<Password> drawn = new ArrayList<>();
    private Repository.DrawingResult answer;

    private final LotteryView view = new LotteryView() {
        @Override
        public void showOffers(ArrayList<Offer> offers) {
        }

        @Override
        public void showGetCouponEntry() {
        }

        @Override
        public void showHongbaoApplied(Password password, String amount) {
            shown.add("won " + password.password + " " + amount);
        }

        @Override
        public void showHongbaoApplyRepeated(Password password) {
            shown.add("repeated " + password.password);
        }

        @Override
        public void showHongbaoSellOut(Password password) {
            shown.add("gone " + (password == null ? null : password.password));
        }

        @Override
        public void showBanners(ArrayList<Pair<String, String>> banners) {
        }

        @Override
        public void showError(int errorCode, Throwable throwable) {
            shown.add("error " + errorCode);
        }

        @Override
        public void showError(Throwable throwable) {
            shown.add("error");
        }
    };

    private static Password password(String text) {
        Password p = new Password();
        p.hongbaoActivityId = "act-" + text;
        p.password = text;
        return p;
    }

    private LiveLotteryPresenter presenter() {
        LiveLotteryPresenter presenter = new LiveLotteryPresenter();
        presenter.repository = new Repository() {
            @Override
            public Observable<ArrayList<Password>> getPasswords(String resourceId) {
                return Observable.just(new ArrayList<>(java.util.Arrays.asList(password("ABC"), password("xyz"))));
            }

            @Override
            public Observable<DrawingResult> drawWithPassword(Password password) {
                drawn.add(password);
                return Observable.just(answer);
            }
        };
        presenter.attachView(view);
        return presenter;
    }

    private void awaitShown() throws InterruptedException {
        for (int i = 0; i < 300 && shown.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void aMatchingCodeDrawsItsPacketAndTheViewHearsTheResult() throws Exception {
        LiveLotteryPresenter presenter = presenter();
        presenter.draw("abc");
        assertTrue(drawn.isEmpty());

        presenter.loadPasswords("live1", "res1");
        answer = Repository.DrawingResult.OK;
        answer.amount = "8.88";
        presenter.draw("abc");
        awaitShown();
        assertEquals("[won ABC 8.88]", shown.toString());
        assertEquals("act-ABC", drawn.get(0).hongbaoActivityId);

        shown.clear();
        answer = Repository.DrawingResult.APPLY_REPEATED;
        presenter.draw("XYZ");
        awaitShown();
        assertEquals("[repeated xyz]", shown.toString());

        shown.clear();
        answer = Repository.DrawingResult.FAIL;
        presenter.draw("xyz");
        awaitShown();
        assertEquals("[gone xyz]", shown.toString());
        Repository.DrawingResult.OK.amount = null;
    }
}
