/*
 * Loads lottery data for a live-show page through Repository observables and hands each result to
 * the attached LotteryView, registering every subscription with addSubscription. Banners, offers
 * and the coupon entry go straight to the view, while passwords are kept in a PasswordStore that
 * draw consults before it redeems a typed code. loadPasswords sets resourceId, and draw returns at
 * once while that field is null, so loadPasswords has to run first. Failures are sent as custom
 * tracking hits on one page name, and most streams then end in an error action from
 * createErrorAction.
 */
package com.alibaba.wireless.liveshow.livelottery;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.liveshow.livelottery.repository.Repository;
import com.alibaba.wireless.liveshow.livelottery.repository.model.Offer;
import com.alibaba.wireless.liveshow.livelottery.repository.model.Password;
import com.alibaba.wireless.liveshow.livelottery.repository.model.Right;
import com.taobao.tao.log.TLog;

import app.liveshow.countdown.LotteryView;
import live.presenter.BasePresenter2;
import app.tracking2.PageTracker;
import app.util3.JsonPathReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LiveLotteryPresenter extends BasePresenter2<LotteryView> {

    /**
     * Password cache shared by loadPasswords, draw and findPassword; draw writes it from the map
     * stage that runs under the io scheduler, so access goes through the store's synchronized
     * methods.
     */
    public PasswordStore passwordStore = new PasswordStore();

    public Repository repository = new Repository();
    /**
     * Set by loadPasswords and read by draw and its error tracking; draw does nothing while it is
     * still null.
     */
    public String resourceId;

    /**
     * Fetches on the io scheduler and delivers on the main thread; the view may have been detached
     * by then, so it is re-read and null-checked on delivery.
     */
    public void loadBanners(final String targetId) {
        if (repository == null) {
            return;
        }
        Subscription subscription = repository.getBannerList(targetId)
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        final Throwable t = throwable;
                        PageTracker.HitBuilder builder = PageTracker.newCustomHit("Page_LSTZhiBoJian");
                        builder.setControlName("bannerFail");
                        // The anonymous map copies the message and target id into the hit; a
                        // throwable without a message puts a null value.
                        builder.putAllProperties(new HashMap<String, String>(){
                            {
                                put("exception", t.getMessage());
                                put("params", targetId);
                            }
                        });
                        builder.send();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<Pair<String, String>>>() {
                    @Override
                    public void call(ArrayList<Pair<String, String>> bags) {
                        LotteryView v = getView();
                        if (v != null) {
                            v.showBanners(bags);
                        }
                    }
                }, createErrorAction(1));
        addSubscription(subscription);
    }

    /**
     * Reads the target ad JSON, collects the coupon activity ids, looks up the rights for each id,
     * keeps only coupon rights and shows the coupon entry if at least one is found. Example: ids
     * "a", "" and "b" give the list [a, b]; if a yields one COUPON and one other right and b's
     * lookup fails, the final list is [COUPON], so the entry is shown.
     */
    public void loadCoupons(final String targetId) {
        Subscription subscription = repository.getTargetAd(targetId)
                .map(new Func1<JSONObject, List<String>>() {
                    @Override
                    public List<String> call(JSONObject targetJson) {
                        if (targetJson == null) return null;
                        JsonPathReader ma = new JsonPathReader(targetJson);
                        // Reads the coupon array of the first element's staticData; a missing step
                        // anywhere on that path gives null.
                        JSONArray elementArray = ma.readArray("elements[0].staticData.coupon");
                        if (elementArray == null) return null;
                        List<String> couponIds = new ArrayList<String>();
                        for (int i = 0; i < elementArray.size(); i++) {
                            JSONObject couponObj = elementArray.getJSONObject(i);
                            if (couponObj != null) {
                                String activityId = couponObj.getString("activityId");
                                // Entries with a missing or empty activityId are skipped, so they
                                // never trigger a rights lookup.
                                if (!TextUtils.isEmpty(activityId)) {
                                    couponIds.add(activityId);
                                }
                            }
                        }
                        return couponIds;
                    }
                }).flatMap(new Func1<List<String>, Observable<String>>() {
                    @Override
                    public Observable<String> call(List<String> strings) {
                        // Emits each id on its own, so every coupon gets an independent lookup in
                        // the next stage.
                        return Observable.from(strings);
                    }
                }).flatMap(new Func1<String, Observable<Right>>() {
                    // Each coupon id gets its own rights lookup; onErrorResumeNext turns a failed
                    // lookup into no item instead of ending the whole chain.
                    @Override
                    public Observable<Right> call(String couponId) {
                        return repository.getRights(couponId).flatMap(new Func1<ArrayList<Right>, Observable<Right>>() {
                            @Override
                            public Observable<Right> call(ArrayList<Right> rights) {
                                return Observable.from(rights);
                            }
                        }).filter(new Func1<Right, Boolean>() {
                                    @Override
                                    public Boolean call(Right right) {
                                        // Only rights of type COUPON count toward showing the
                                        // entry; every other type is dropped here.
                                        return right.type == Right.Type.COUPON;
                                    }
                                }).onErrorResumeNext(Observable.<Right>empty());
                    }
                }).toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Right>>() {
                    @Override
                    public void call(List<Right> right) {
                        LotteryView v = getView();
                        // An empty list means no coupon rights were found, and the entry stays
                        // hidden.
                        if (right != null && !right.isEmpty() && v != null) {
                            v.showGetCouponEntry();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        final Throwable t = throwable;
                        PageTracker.HitBuilder builder = PageTracker.newCustomHit("Page_LSTZhiBoJian");
                        builder.setControlName("warn_couponFail");
                        builder.putAllProperties(new HashMap<String, String>(){
                            {
                                put("exception", t.getMessage());
                                put("params", targetId);
                            }
                        });
                        builder.send();

                        LotteryView v = getView();
                        if (v != null) {
                            v.showError(throwable);
                        }
                    }
                });
        addSubscription(subscription);
    }

    /**
     * resId is stored in resourceId before the request, so draw can fetch with it later even if
     * this request fails. No scheduler is set on this chain, so its callbacks run on whatever
     * thread getPasswords emits on.
     */
    public void loadPasswords(final String liveId, final String resId) {
        if (repository == null) {
            return;
        }
        resourceId = resId;
        Subscription subscription = repository.getPasswords(resId)
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // trackPasswordFail skips the hit when either the throwable or resourceId
                        // is null.
                        LiveLotteryPresenter.this.trackPasswordFail(throwable, resourceId);
                    }
                })
                .subscribe(new Action1<ArrayList<Password>>() {
                    @Override
                    public void call(ArrayList<Password> passwords) {
                        // An empty or null result is tracked as a warning but is still stored
                        // below.
                        if (passwords == null || passwords.isEmpty()) {
                            PageTracker.HitBuilder builder = PageTracker.newCustomHit("Page_LSTZhiBoJian");
                            builder.setControlName("warn_passwordFail");
                            builder.putProperty("liveId", liveId);
                            builder.putProperty("resId", resId);
                            builder.putProperty("msg", "error");
                            builder.send();
                        }
                        // A null or empty list empties the store, which makes a later draw fetch
                        // the passwords again.
                        passwordStore.setPasswords(passwords);
                    }
                }, createErrorAction(2));
        addSubscription(subscription);
    }

    /**
     * resId is passed only to the repository; liveId is what the failure hit records as params.
     */
    public void loadOffers(final String liveId, final String sessionId, String resId) {
        if (repository == null) {
            return;
        }
        Subscription subscription = repository.getOffers(liveId, sessionId, resId)
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        final Throwable t = throwable;
                        PageTracker.HitBuilder builder = PageTracker.newCustomHit("Page_LSTZhiBoJian");
                        builder.setControlName("offerFail");
                        builder.putAllProperties(new HashMap<String, String>(){
                            {
                                put("exception", t.getMessage());
                                put("params", liveId);
                            }
                        });
                        builder.send();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<Offer>>() {
                    @Override
                    public void call(ArrayList<Offer> offers) {
                        LotteryView v = getView();
                        if (v != null) {
                            v.showOffers(offers);
                        }
                    }
                }, createErrorAction(1));
        addSubscription(subscription);
    }

    /**
     * Redeems a code the user typed: it finds the matching password, requests a draw with it and
     * shows the outcome. It needs a non-empty code and a resourceId from loadPasswords, and
     * returns silently otherwise.
     */
    public void draw(final String code) {
        if (repository == null || resourceId == null || TextUtils.isEmpty(code)) {
            return;
        }

        // Use the cached passwords when present, otherwise fetch them
        Subscription subscription = Observable.concat(
                (passwordStore.isEmpty() ? Observable.<ArrayList<Password>>empty() : Observable.just(passwordStore.getPasswords())),
                repository.getPasswords(resourceId)
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                LiveLotteryPresenter.this.trackPasswordFail(throwable, LiveLotteryPresenter.this.resourceId);
                            }
                        }))
                .first()
                .map(new Func1<ArrayList<Password>, Password>() {
                    @Override
                    public Password call(ArrayList<Password> passwords) {
                        if (passwords != null) {
                            // The cached list arrives as a copy from getPasswords, so it is not
                            // the internal list itself; setPasswords clears the store and re-adds
                            // the same items.
                            passwordStore.setPasswords(passwords);
                            return findPassword(code);
                        } else {
                            return null;
                        }
                    }
                })
                .flatMap(new Func1<Password, Observable<Pair<Password, Repository.DrawingResult>>>() {
                    @Override
                    public Observable<Pair<Password, Repository.DrawingResult>> call(final Password psd) {
                        if (psd != null) {
                            TLog.logd("lottery", "drawing", "psd: " + psd.toString());
                        }
                        return repository.drawWithPassword(psd)
                                .map(new Func1<Repository.DrawingResult, Pair<Password, Repository.DrawingResult>>() {
                                    @Override
                                    public Pair<Password, Repository.DrawingResult> call(Repository.DrawingResult drawingResult) {
                                        return new Pair<Password, Repository.DrawingResult>(psd, drawingResult);
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<Password, Repository.DrawingResult>>() {
                    @Override
                    public void call(Pair<Password, Repository.DrawingResult> result) {
                        // OK shows the applied amount and APPLY_REPEATED shows the repeat notice;
                        // any other result, or a null result, shows sold out. Example: a draw that
                        // returns OK with an amount of 5 calls showHongbaoApplied(psd, 5).
                        LotteryView v = getView();
                        if (v != null) {
                            Repository.DrawingResult drawingResult = result != null ? result.second : null;
                            Password psd = result != null ? result.first : null;
                            if (drawingResult != null && psd != null) {
                                TLog.logd("lottery", "drawing", "result: " + drawingResult.name() + " psd: " + psd.toString());
                            }
                            if (drawingResult != null) {
                                if (drawingResult == Repository.DrawingResult.OK) {
                                    v.showHongbaoApplied(psd, drawingResult.amount);
                                } else if (drawingResult == Repository.DrawingResult.APPLY_REPEATED) {
                                    v.showHongbaoApplyRepeated(psd);
                                } else {
                                    v.showHongbaoSellOut(psd);
                                }
                            } else {
                                v.showHongbaoSellOut(psd);
                            }
                        }
                    }
                }, createErrorAction(0));
        addSubscription(subscription);
    }

    /**
     * Linear scan over a copy of the cache that compares ignoring case, and the first match wins;
     * for example "abc" matches a stored "ABC". code must be non-null, which draw guarantees.
     */
    public final Password findPassword(String code) {
        // getPasswords returns null for an empty store, so an empty cache finds no match.
        List<Password> opwds = passwordStore.getPasswords();
        if (opwds == null) return null;
        for (int i = 0; i < opwds.size(); ++i) {
            if (code.equalsIgnoreCase(opwds.get(i).password)) {
                return opwds.get(i);
            }
        }
        return null;
    }

    /**
     * Sends nothing when either argument is null, so callers can pass a possibly unset resourceId.
     */
    public final void trackPasswordFail(Throwable throwable, String resourceId) {
        if (throwable == null || resourceId == null) return;
        final Throwable t = throwable;
        PageTracker.HitBuilder builder = PageTracker.newCustomHit("Page_LSTZhiBoJian");
        builder.setControlName("passwordFail");
        builder.putAllProperties(new HashMap<String, String>(){
            {
                put("exception", t.getMessage());
                put("params", resourceId);
            }
        });
        builder.send();
    }

    /**
     * Its methods copy items in and return fresh copies, so callers of getPasswords never hold the
     * internal list; every method is synchronized on the store.
     */
    public static class PasswordStore {
        public ArrayList<Password> passwords = new ArrayList<>();

        public synchronized void setPasswords(ArrayList<Password> pwds) {
            // Passing the internal list itself would let clear() empty the source before addAll,
            // so that case returns with the contents kept.
            if (pwds == passwords) return;

            passwords.clear();
            // A null argument leaves the store empty, since addAll does not accept null.
            if (pwds != null) passwords.addAll(pwds);
        }

        public synchronized ArrayList<Password> getPasswords() {
            // An empty store returns null rather than an empty list, so every caller must
            // null-check the result.
            if (passwords.size() == 0) return null;

            ArrayList<Password> result = new ArrayList<>();
            result.addAll(passwords);
            return result;
        }

        public synchronized boolean isEmpty() {
            return passwords.size() == 0;
        }
    }
}
