/*
 * Wraps the live-show lottery's network calls (banners, target ads, passwords, rights, offers and
 * draws) in RxJava Observables that turn the JSON responses into model objects or result enums.
 * Each public Observable starts from Observable.just and does its blocking network work inside
 * map, so a request runs only when subscribed and on whatever scheduler the subscriber chooses.
 * Every request goes through requestWithRetry, which calls execute up to three times; execute
 * turns a failed NetResult into LotteryNetException. Parsing walks the JSON one level at a time,
 * so a missing node gives an empty list, null, or a default FAIL or not-won result rather than an
 * exception. drawWithPassword chains two calls: it looks up the right, then draws only if that
 * right is still READY.
 */
package com.alibaba.wireless.liveshow.livelottery.repository;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.liveshow.livelottery.repository.model.Offer;
import com.alibaba.wireless.liveshow.livelottery.repository.model.Password;
import com.alibaba.wireless.liveshow.livelottery.repository.model.Right;
import com.alibaba.wireless.liveshow.livelottery.repository.mtop.BannerMtop;
import com.alibaba.wireless.liveshow.livelottery.repository.mtop.LotteryActivityDrawingMtop;
import com.alibaba.wireless.liveshow.livelottery.repository.mtop.LotteryDrawingMtop;
import com.alibaba.wireless.liveshow.livelottery.repository.mtop.LotteryFindRightMtop;
import com.alibaba.wireless.liveshow.livelottery.repository.mtop.LstTargetAdRequest;
import com.alibaba.wireless.liveshow.livelottery.repository.mtop.OfferBoxMtop;
import com.alibaba.wireless.liveshow.livelottery.repository.mtop.OldOfferBoxMtop;
import com.alibaba.wireless.liveshow.livelottery.repository.mtop.PasswordConfigMtop;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import app.service2.NetService2;
import app.service3.ServiceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

import rx.Observable;
import rx.functions.Func1;

public class Repository {

  public final String tag = Repository.class.getSimpleName();

  /**
   * Outcome of applyRight for the right it was given: OK when the server reports DISPENSED, ERROR
   * when it still reports READY, FAIL otherwise. desc belongs to the enum constant itself, so any
   * value written there is seen by every holder of that constant; no code shown here writes it.
   */
  public enum ApplyRightResult{
    OK, FAIL, ERROR;
    public String desc;
  }
  /**
   * Outcome of drawWithPassword. amount is a field on the enum constant, so a value written on OK
   * stays on that single OK instance until the next successful draw overwrites it.
   */
  public enum DrawingResult{
    OK, FAIL, APPLY_REPEATED;
    public String amount;
  }

  /**
   * Filled by drawActivity. win starts false, and the prize fields stay null when the response has
   * no prize or benefit node; reason is not written by any code shown here.
   */
  public static class ActivityDrawingResult {
    public boolean win;
    public String reason;
    public String reasonText;

    public String imgUrl;
    public String money;
    public String count;
    public String resourceName;
    public String target;
    public String resourceType;
  }

  /**
   * Thrown by execute. isApiError is true when the request reached the server but the API reported
   * failure, and requestWithRetry rethrows that at once. The one-argument constructor leaves it
   * false, marking a transport failure that requestWithRetry retries. Because the class is an
   * inner class, each instance is tied to a Repository.
   */
  public class LotteryNetException extends RuntimeException {
    public boolean isApiError = false;
    public LotteryNetException(String detailMessage) {
      super(detailMessage);
    }
    public LotteryNetException(boolean isApiError, String detailMessage) {
      super(detailMessage);
      this.isApiError = isApiError;
    }
  }

  /**
   * Fetches one page of banner data and returns (imgUrl, link) pairs read from
   * elements[0].staticData.adList. Only the first element is read, and any missing level gives an
   * empty list rather than null.
   */
  public Observable<ArrayList<Pair<String, String>>> getBannerList(String resourceId) {
    return Observable.just(resourceId)
        .map(new Func1<String, ArrayList<Pair<String, String>>>() {
          @Override
          public ArrayList<Pair<String, String>> call(String resourceId) {
            IMTOPDataObject mtop = new BannerMtop();
            ((BannerMtop)mtop).resourceId = resourceId;
            JSONObject params = new JSONObject();
            // Only page 1 with a page size of 100 is requested, passed as a JSON string in
            // extParams; later pages are never fetched.
            params.put("pageSize", 100);
            params.put("pageIndex", 1);
            ((BannerMtop)mtop).extParams = params.toJSONString();

            // requestWithRetry can return null after three attempts that produced no data; the
            // null check below then yields an empty list.
            JSONObject data = JSON.parseObject(requestWithRetry(mtop));
            ArrayList<Pair<String, String>> bannerList = new ArrayList<>();
            if (data != null) {
              JSONArray elements = data.getJSONArray("elements");
              if (elements != null && elements.size() > 0) {
                JSONObject element = elements.getJSONObject(0);
                JSONObject staticData = element.getJSONObject("staticData");
                if (staticData != null) {
                  JSONArray adList = staticData.getJSONArray("adList");
                  if (adList != null) {
                    int size = adList.size();
                    for (int i = 0; i < size; ++i) {
                      JSONObject ad = adList.getJSONObject(i);
                      String imgUrl = ad.getString("imgUrl");
                      String link = ad.getString("link");
                      // Either half of the pair is null when the ad lacks that key; the entry is
                      // still added.
                      bannerList.add(new Pair<String, String>(imgUrl, link));
                    }
                  }
                }
              }
            }
            return bannerList;
          }
        });
  }

  /**
   * Returns the parsed response object as is, with no further parsing. The function uses the
   * captured resourceId, which is the same value that just emits.
   */
  public Observable<JSONObject> getTargetAd(String resourceId) {
    return Observable.just(resourceId)
            .map(new Func1<String, JSONObject>() {
              @Override
              public JSONObject call(String s) {
                IMTOPDataObject mtop = new LstTargetAdRequest();
                ((LstTargetAdRequest) mtop).resourceId = resourceId;
                return JSON.parseObject(requestWithRetry(mtop));
              }
            });
  }

  /**
   * Runs requestPasswords on subscription. The emitted list is null, not empty, when the response
   * has no passwords.
   */
  public Observable<ArrayList<Password>> getPasswords(String resourceId) {
    return Observable.just(resourceId)
        .map(new Func1<String, ArrayList<Password>>() {
          @Override
          public ArrayList<Password> call(String resourceId) {
            return requestPasswords(resourceId);
          }
        });
  }

  /**
   * Looks up the rights of one activity and turns each entry of data.rightVOList into a Right
   * carrying its status, type, count and amount.
   */
  public Observable<ArrayList<Right>> getRights(final String activityId) {
    return Observable.just(activityId)
            .map(new Func1<String, ArrayList<Right>>() {
              @Override
              public ArrayList<Right> call(String activityId) {
                ArrayList<Right> rights = new ArrayList<>();

                IMTOPDataObject mtop = new LotteryFindRightMtop(activityId);
                JSONObject data = JSON.parseObject(requestWithRetry(mtop));
                if (data != null) {
                  JSONObject lotteryData = data.getJSONObject("data");
                  if (lotteryData != null) {
                    JSONArray rightVOList = lotteryData.getJSONArray("rightVOList");
                    // A missing rightVOList counts as size 0, so the loop is skipped and an empty
                    // list is returned.
                    int size = rightVOList == null ? 0 : rightVOList.size();
                    for (int i = 0;  i < size; ++i) {
                      Right right = new Right();
                      JSONObject rightVO = rightVOList.getJSONObject(i);
                      right.activityId = activityId;
                      right.outUniqueId = rightVO.getString("outUniqueId");
                      String status = rightVO.getString("status");
                      // Server statuses map as READY to READY, DISPENSED to APPLIED, and every
                      // other value to APPLY_FAIL.
                      switch (status) {
                        case "READY":
                          right.status = Right.Status.READY;
                          break;
                        case "DISPENSED":
                          right.status = Right.Status.APPLIED;
                          break;
                        default:
                          right.status = Right.Status.APPLY_FAIL;
                          break;
                      }
                      JSONObject rightModel = rightVO.getJSONObject("rightModel");
                      if (rightModel != null) {
                        right.name = rightModel.getString("name");
                        String rightCode = rightModel.getString("rightCode");
                        // Only red envelopes carry a remaining count (restCount). A rightCode not
                        // listed here leaves type and count as Right's defaults.
                        switch (rightCode) {
                          case "PLATFORM_RED_ENVELOPE":
                            right.type  = Right.Type.PLATFORM_RED_ENVELOPE;
                            right.count = rightModel.getString("restCount");
                            break;
                          case "SUPPLIER_RED_ENVELOPE":
                            right.type = Right.Type.SUPPLIER_RED_ENVELOPE;
                            right.count = rightModel.getString("restCount");
                            break;
                          case "BRAND_COUPON":
                            right.type = Right.Type.COUPON;
                            break;
                        }
                        JSONObject rightParameters = rightModel.getJSONObject("rightParameters");
                        if (rightParameters != null) {
                          // Coupon fees arrive in cents and go through centsToYuan, so discountFee
                          // "500" with startFee "2000" becomes amount "5" and startFee "20".
                          // Red-envelope amounts are copied unchanged.
                          switch (right.type) {
                            case COUPON:
                              right.amount = centsToYuan(rightParameters.getString("discountFee"));
                              right.startFee = centsToYuan(rightParameters.getString("startFee"));
                              break;
                            case PLATFORM_RED_ENVELOPE:
                              right.amount = rightParameters.getString("redEnvelopeAmount");
                              break;
                            case SUPPLIER_RED_ENVELOPE:
                              right.amount = rightParameters.getString("redEnvelopeAmount");
                              break;
                          }
                        }
                      }
                      rights.add(right);
                    }
                  }
                }
                return rights;
              }
            });
  }

  /**
   * Picks the data source in order: a non-empty offer-box id uses the newer OfferBoxMtop format;
   * otherwise a non-empty pool id uses OldOfferBoxMtop; otherwise the stream completes with no
   * items.
   */
  public Observable<ArrayList<Offer>> getOffers(String offerBoxResourceId, String offerPoolResourceId, String offerIds) {
    return !TextUtils.isEmpty(offerBoxResourceId)
        ?
        Observable.just(offerBoxResourceId)
          .map(new Func1<String, ArrayList<Offer>>() {
            @Override
            public ArrayList<Offer> call(String resourceId) {
              IMTOPDataObject mtop = new OfferBoxMtop();
              ((OfferBoxMtop)mtop).resourceId = resourceId;
              JSONObject extParams = new JSONObject();
              extParams.put("pageSize", 100);
              extParams.put("pageIndex", 1);
              ((OfferBoxMtop)mtop).extParams = extParams.toJSONString();
              JSONObject data = JSON.parseObject(requestWithRetry(mtop));

              ArrayList<Offer> offerList = new ArrayList<>();
              if (data != null) {
                // The newer format keeps its offers under offerPool[0].offers and adds
                // preview-price fields that the old format lacks.
                JSONArray offerPool = data.getJSONArray("offerPool");
                if (offerPool != null && offerPool.size() > 0) {
                  JSONObject offerData = offerPool.getJSONObject(0);
                  if (offerData != null) {
                    JSONArray offers = offerData.getJSONArray("offers");
                    if (offers != null) {
                      // One formatter serves the whole loop. It renders preview start times as
                      // month.day followed by the hour and the literal 点, using the default locale
                      // and time zone.
                      SimpleDateFormat sdf = new SimpleDateFormat("MM.dd HH点", Locale.getDefault());
                      int size = offers.size();
                      for (int i = 0; i < size; ++i) {
                        JSONObject offerObject = offers.getJSONObject(i);
                        Offer offer = new Offer();
                        offer.title = offerObject.getString("simpleSubject");
                        offer.price = offerObject.getString("price");
                        offer.discountPrice = offerObject.getString("promotionPrice");
                        offer.imageUrl = offerObject.getString("picUrl");
                        offer.unit  = offerObject.getString("unit");
                        offer.id = offerObject.getString("id");
                        offer.minPreviewPrice = offerObject.getString("minPreviewPrice");
                        JSONObject previewPriceConfig = offerObject.getJSONObject("previewPriceConfig");
                        // A preview price config is attached only when the object exists and has
                        // at least one key; otherwise offer.previewPriceConfig keeps its default.
                        if (previewPriceConfig != null && !previewPriceConfig.isEmpty()) {
                          Offer.PreviewPriceConfig price = new Offer.PreviewPriceConfig();
                          price.symbolPicUrl = previewPriceConfig.getString("symbolPicUrl");
                          String startTime = previewPriceConfig.getString("startTime");
                          // startTime is read as epoch milliseconds. An empty value is stored as
                          // is. A non-numeric value makes Long.parseLong throw, and map then
                          // delivers that as onError.
                          if (!TextUtils.isEmpty(startTime)) {
                            long t = Long.parseLong(startTime);
                            startTime = sdf.format(new Date(t));
                          }
                          price.startTime = startTime;
                          price.backgroundPicUrl = previewPriceConfig.getString("backgroundPicUrl");
                          offer.previewPriceConfig = price;
                        }
                        offerList.add(offer);
                      }
                    }
                  }
                }
              }

              return offerList;
            }
          })
        : !TextUtils.isEmpty(offerPoolResourceId)
        ?
        Observable.just(offerPoolResourceId)
          .map(new Func1<String, ArrayList<Offer>>() {
            @Override
            public ArrayList<Offer> call(String resourceId) {
              // The old format reads elements[0].staticData.__offer_pool__ and fills only the
              // basic offer fields, with no minPreviewPrice or preview config.
              IMTOPDataObject mtop = new OldOfferBoxMtop();
              ((OldOfferBoxMtop)mtop).resourceId = resourceId;
              JSONObject extParams = new JSONObject();
              extParams.put("pageSize", 100);
              extParams.put("pageIndex", 1);
              ((OldOfferBoxMtop)mtop).extParams = extParams.toJSONString();
              JSONObject data = JSON.parseObject(requestWithRetry(mtop));

              ArrayList<Offer> offerList = new ArrayList<>();
              if (data != null) {
                JSONArray elements = data.getJSONArray("elements");
                if (elements != null && elements.size() > 0) {
                  JSONObject element = elements.getJSONObject(0);
                  JSONObject staticData = element.getJSONObject("staticData");
                  if (staticData != null) {
                    JSONArray offers = staticData.getJSONArray("__offer_pool__");
                    if (offers != null) {
                      int size = offers.size();
                      for (int i = 0; i < size; ++i) {
                        JSONObject offerObject = offers.getJSONObject(i);
                        Offer offer = new Offer();
                        offer.title = offerObject.getString("simpleSubject");
                        offer.price = offerObject.getString("price");
                        offer.discountPrice = offerObject.getString("promotionPrice");
                        offer.imageUrl = offerObject.getString("picUrl");
                        offer.unit  = offerObject.getString("unit");
                        offer.id = offerObject.getString("id");
                        offerList.add(offer);
                      }
                    }
                  }
                }
              }

              return offerList;
            }
          })
        :
        Observable.empty();
  }

  /**
   * Sends a draw for one right, then searches the returned rightVOList for the entry with the same
   * outUniqueId. The result stays FAIL when the response, the list or a match is missing.
   */
  public Observable<ApplyRightResult> applyRight(Right right) {
    return Observable.just(right)
        .map(new Func1<Right, ApplyRightResult>() {
          @Override
          public ApplyRightResult call(Right right) {
            ApplyRightResult result = ApplyRightResult.FAIL;
            IMTOPDataObject mtop = new LotteryDrawingMtop(right.activityId, right.outUniqueId);
            JSONObject data = JSON.parseObject(requestWithRetry(mtop));
            if (data != null) {
              JSONObject lotteryData = data.getJSONObject("data");
              if (lotteryData != null) {
                JSONArray rightVOList = lotteryData.getJSONArray("rightVOList");
                if (rightVOList != null && rightVOList.size() > 0) {
                  for (int i = 0; i < rightVOList.size(); ++i) {
                    JSONObject rightObject = rightVOList.getJSONObject(i);
                    String outUniqueId = rightObject.getString("outUniqueId");
                    // A right whose outUniqueId is null can never match, so it yields FAIL.
                    if (right.outUniqueId != null && right.outUniqueId.equals(outUniqueId)) {
                      String status = rightObject.getString("status");
                      switch (status) {
                          case "READY":
                            result = ApplyRightResult.ERROR;
                            break;
                          case "DISPENSED":
                            result = ApplyRightResult.OK;
                            break;
                          default:
                            result = ApplyRightResult.FAIL;
                            break;
                      }
                      JSONObject rightModelObj = rightObject.getJSONObject("rightModel");
                      if (rightModelObj != null) {
                        rightModelObj.getJSONObject("rightParameters");
                      }
                      // Stops at the first matching entry; later entries with the same id are
                      // ignored.
                      break;
                    }
                  }
                }
              }
            }
            return result;
          }
        });
  }

  /**
   * An empty activity id completes at once with no request. Otherwise one draw call fills win and
   * reasonText from data, and the prize fields from data.prize.benefit.
   */
  public Observable<ActivityDrawingResult> drawActivity(String activityId) {
    if (TextUtils.isEmpty(activityId)) {
      return Observable.empty();
    }
    return Observable.just(activityId)
        .map(new Func1<String, ActivityDrawingResult>() {
          @Override
          public ActivityDrawingResult call(String s) {
            ActivityDrawingResult result = new ActivityDrawingResult();
            result.win = false;
            IMTOPDataObject mtop = new LotteryActivityDrawingMtop(activityId);
            JSONObject data = JSON.parseObject(requestWithRetry(mtop));
            if (data != null) {
              JSONObject lotteryData = data.getJSONObject("data");
              if (lotteryData != null) {
                result.win = lotteryData.getBoolean("win");
                result.reasonText = lotteryData.getString("reasonText");
                JSONObject prize = lotteryData.getJSONObject("prize");
                if (prize != null) {
                  JSONObject benefit = prize.getJSONObject("benefit");
                  if (benefit != null) {
                    result.imgUrl = benefit.getString("imgUrl");
                    result.money = benefit.getString("money");
                    result.count = benefit.getString("count");
                    result.resourceName = benefit.getString("resourceName");
                    result.target = benefit.getString("target");
                    result.resourceType = benefit.getString("resourceType");
                  }
                }
              }
            }
            return result;
          }
        });
  }

  /**
   * Works in two stages. The first map finds the password's right, and the second draws it when it
   * is still READY. A DISPENSED right becomes APPLY_REPEATED without a second request. The stream
   * emits null when the lookup found no right.
   */
  public Observable<DrawingResult> drawWithPassword(Password password) {
    if (password == null || TextUtils.isEmpty(password.hongbaoActivityId)) {
      return Observable.empty();
    }
    return Observable.just(password)
        .map(new Func1<Password, Map<String, String>>() {
          @Override
          public Map<String, String> call(Password password) {
            IMTOPDataObject mtop = new LotteryFindRightMtop(password.hongbaoActivityId);
            JSONObject data = JSON.parseObject(requestWithRetry(mtop));
            Map<String, String> result = null;
            if (data != null) {
              JSONObject lotteryData = data.getJSONObject("data");
              if (lotteryData != null) {
                JSONArray rightVOList = lotteryData.getJSONArray("rightVOList");
                if (rightVOList != null && rightVOList.size() > 0) {
                  // Only the first right of the activity is used; any others in rightVOList are
                  // ignored.
                  JSONObject rightVO = rightVOList.getJSONObject(0);

                  result = new HashMap<>();

                  result.put("activityId", password.hongbaoActivityId);
                  result.put("outUniqueId", rightVO.getString("outUniqueId"));
                  result.put("applyStatus", rightVO.getString("status"));
                }
              }
            }
            return result;
          }
        })
        .map(new Func1<Map<String, String>, DrawingResult>() {
          @Override
          public DrawingResult call(Map<String, String> result) {
            // The first stage either returns null or puts all three keys, so this check amounts to
            // a null test; the values themselves can still be null.
            if (result != null && result.containsKey("activityId") && result.containsKey("outUniqueId") && result.containsKey("applyStatus")) {
              String applyStatus = result.get("applyStatus");
              // Stays "0" unless the draw response carries rightParameters.redEnvelopeAmount.
              String amount = "0";
              if (applyStatus != null) {
                // The READY and DISPENSED checks here ignore case. The status read back from the
                // draw response below is compared case-sensitively.
                if (applyStatus.toUpperCase().equals("READY")) {
                  IMTOPDataObject mtop = new LotteryDrawingMtop(result.get("activityId"), result.get("outUniqueId"));
                  JSONObject data = JSON.parseObject(requestWithRetry(mtop));
                  if (data != null) {
                    JSONObject lotteryData = data.getJSONObject("data");
                    if (lotteryData != null) {
                      JSONArray rightVOList = lotteryData.getJSONArray("rightVOList");
                      if (rightVOList != null && rightVOList.size() > 0) {
                        JSONObject rightVO = rightVOList.getJSONObject(0);
                        applyStatus = rightVO.getString("status");
                        JSONObject rightModelObj = rightVO.getJSONObject("rightModel");
                        if (rightModelObj != null) {
                          JSONObject rightParameters = rightModelObj.getJSONObject("rightParameters");
                          if (rightParameters != null) {
                            amount = rightParameters.getString("redEnvelopeAmount");
                          }
                        }
                      }
                    }
                  }
                } else if (applyStatus.toUpperCase().equals("DISPENSED")) {
                  applyStatus = "APPLY_REPEATED";
                }
              }
              DrawingResult dr = DrawingResult.FAIL;
              // Example: the lookup says READY, and the draw response says DISPENSED with
              // redEnvelopeAmount "5", giving OK with amount "5". If the draw response still says
              // READY, or the status was something else from the start, the result is FAIL.
              if ("APPLY_REPEATED".equals(applyStatus)) {
                dr = DrawingResult.APPLY_REPEATED;
              } else if ("DISPENSED".equals(applyStatus)) {
                dr = DrawingResult.OK;
                dr.amount = amount;
              }
              return dr;
            }
            return null;
          }
        });
  }

  /**
   * Runs synchronously on the calling thread. It returns null when the response is empty or has no
   * password array, and otherwise one Password per non-null item in
   * elements[0].staticData.password.
   */
  public final ArrayList<Password> requestPasswords(String resourceId) throws RuntimeException {
    IMTOPDataObject mtop = new PasswordConfigMtop(resourceId);
    String dataString = requestWithRetry(mtop);
    ArrayList<Password> passwordList = null;
    if (!TextUtils.isEmpty(dataString)) {
      JSONObject data = JSON.parseObject(dataString);
      JSONArray elements = data.getJSONArray("elements");
      if (elements != null && elements.size() > 0) {
        JSONObject element = elements.getJSONObject(0);
        if (element != null) {
          JSONObject staticData = element.getJSONObject("staticData");
          if (staticData != null) {
            JSONArray passwordArray = staticData.getJSONArray("password");
            if (passwordArray != null && passwordArray.size() > 0) {
              passwordList = new ArrayList<>();
              for (int i = 0; i < passwordArray.size(); ++i) {
                JSONObject passwordItem = passwordArray.getJSONObject(i);
                if (passwordItem != null) {
                  Password passwordObj = new Password();
                  passwordObj.password = passwordItem.getString("password");
                  passwordObj.hongbaoActivityId = passwordItem.getString("hongbaoActivityId");
                  passwordObj.hongbaoOutUniqueId = passwordItem.getString("hongbaoOutUniqueId");
                  passwordObj.logoImg = passwordItem.getString("logoImg");
                  passwordList.add(passwordObj);
                }
              }
            }
          }
        }
      }
    }
    return passwordList;
  }

  /**
   * Tries at most three times, reusing the same NetRequest. The post-decrement leaves retry at 2,
   * 1 and 0 during attempts one to three. A null or empty result is retried like a transport
   * error, but after the third empty attempt that empty value is returned instead of an exception
   * being thrown.
   */
  public final String requestWithRetry(IMTOPDataObject mtop) throws LotteryNetException {
    NetRequest request = new NetRequest(mtop, null);
    int retry = 3;
    String res = null;
    while (retry-- > 0) {
      try {
        res = execute(request);
        if (!TextUtils.isEmpty(res)) {
          break;
        }
      } catch (LotteryNetException e) {
        // api errors are not retried
        if (e.isApiError) {
          throw e;
        }
        // retry is 0 only during the third attempt, so a transport failure is rethrown only after
        // all three attempts have failed.
        if (retry == 0) {
          throw e;
        }
      }
    }

    return res;
  }

  /**
   * Runs the request synchronously through NetService2. A failed transport gives an exception with
   * isApiError false, and a failed API call gives one with isApiError true. A success with JSON
   * data returns its string form; a null result or null data returns null, which requestWithRetry
   * retries.
   */
  public final String execute(NetRequest request) throws LotteryNetException {
    NetService2 netService2 = ServiceManager.getOrCreate(NetService2.class);
    NetResult result = netService2.execute(request);
    if (result != null) {
      if (!result.isSuccess()) {
        throw new LotteryNetException(result.errDescription);
      } else {
        if (!result.isApiSuccess()) {
          throw new LotteryNetException(true, result.errDescription);
        } else {
          org.json.JSONObject data = result.getJsonData();
          if (data != null) {
            return data.toString();
          }
        }
      }
    }
    return  null;
  }

  /**
   * Parses the cents as a float, divides by 100 and truncates toward zero, so "1999" gives "19"
   * and "50" gives "0". Null or non-numeric input prints the stack trace and returns "0".
   */
  public final String centsToYuan(String amounInCents) {
    String yuan = "0";
    try {
      float cents = Float.parseFloat(amounInCents);
      yuan = String.valueOf(Float.valueOf(cents / 100).intValue());
    } catch (NumberFormatException | NullPointerException e) {
      e.printStackTrace();
    }

    return yuan;
  }
}
