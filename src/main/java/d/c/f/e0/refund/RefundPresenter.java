/*
 * Drives the refund screen by sending apply, count-change, payment-change and order-info requests
 * to the repository and passing each result or error to the view. All four requests share one
 * subscription field, so starting any request first unsubscribes whatever is still pending. Only
 * the latest request can therefore reach the view. The three apply calls show a loading state
 * before subscribing and clear it in onNext or onError. The order-info query does neither. destroy
 * cancels the pending request and drops the view, after which every request method returns at
 * once.
 */
package d.c.f.e0.refund;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.trade.data.RefundContract;
import com.alibaba.wireless.lst.trade.data.RefundOrderInfo;
import com.alibaba.wireless.lst.trade.data.RefundRepository;
import com.alibaba.wireless.lst.trade.data.RefundResultInfo;

import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;

public class RefundPresenter implements RefundContract.Presenter {

	/**
	 * Null after destroy; each request method and each callback checks it before touching the
	 * view.
	 */
	public RefundContract.View view = null;
	/**
	 * The single in-flight request; replacing it without unsubscribing would let an older response
	 * overwrite a newer one.
	 */
	public Subscription subscription = null;

	public RefundPresenter(RefundContract.View view) {
		this.view = view;
	}

	@Override
	public void applyRefund(String orderId, String orderItemId, Map<String, Object> descInfo, String goodStatus, String skuQuantity
			, String refundIntro, String cashierAccount, String cashierName, List<Object> evidenceList, String bonusAmount, String bonusToSupplier) {
		if (view == null) {
			return;
		}
		// Cancels the earlier request, whichever of the four kinds it was, before this one starts.
		if (null != this.subscription && !this.subscription.isUnsubscribed()) {
			this.subscription.unsubscribe();
		}
		// Shown before subscribing, so a synchronously emitting observable still sees the loading
		// state first.
		this.view.onStartLoading();
		this.subscription = RefundRepository.provide().applyRefund(orderId, orderItemId, descInfo, goodStatus, skuQuantity
				, refundIntro, cashierAccount, cashierName, evidenceList, bonusAmount, bonusToSupplier)
				.subscribe(new Subscriber<RefundResultInfo>() {
					// Loading is stopped in onNext or onError, so completion needs no work here.
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						// Guards against the view having been cleared by destroy while the request
						// was running.
						if (null != view) {
							view.onStopLoading();
							view.onRefundApplyFailed(e);
						}
					}

					@Override
					public void onNext(RefundResultInfo refundResultInfo) {
						if (null != view) {
							view.onStopLoading();
							view.onRefundApplied(refundResultInfo);

						}
					}
				});
	}

	@Override
	public void applyRefundCountChange(String orderId, String orderItemId, String skuQuantity) {
		if (view == null) {
			return;
		}
		if (null != this.subscription && !this.subscription.isUnsubscribed()) {
			this.subscription.unsubscribe();
		}
		this.view.onStartLoading();
		this.subscription = RefundRepository.provide().applyRefundCountChange(orderId, orderItemId, skuQuantity)
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						if (null != view) {
							view.onStopLoading();
							view.onRefundCountChangeFailed(e);
						}
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						if (null != view) {
							view.onStopLoading();
							view.onRefundCountChanged(jsonObject);
						}
					}
				});
	}

	@Override
	public void applyRefundPaymentChange(String orderId, String orderItemId, String payType) {
		if (view == null) {
			return;
		}
		if (null != this.subscription && !this.subscription.isUnsubscribed()) {
			this.subscription.unsubscribe();
		}
		this.view.onStartLoading();
		this.subscription = RefundRepository.provide().applyRefundPaymentChange(orderId, orderItemId, payType)
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						if (null != view) {
							view.onStopLoading();
							view.onRefundPaymentChangeFailed(e);
						}
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						if (null != view) {
							view.onStopLoading();
							view.onRefundPaymentChanged(jsonObject);
						}
					}
				});
	}

	@Override
	public void destroy() {
		if (null != this.subscription && !this.subscription.isUnsubscribed()) {
			this.subscription.unsubscribe();
		}
		// Clearing both fields makes later request calls no-ops and releases the view reference.
		this.subscription = null;
		this.view = null;
	}

	@Override
	public void queryRefundOrderInfo(String orderId, String orderItemId) {
		if (this.view == null) {
			return;
		}
		if (null != this.subscription && !this.subscription.isUnsubscribed()) {
			this.subscription.unsubscribe();
		}
		// Unlike the apply calls, this query calls neither onStartLoading nor onStopLoading.
		this.subscription = RefundRepository.provide().queryRefundOrderInfo(orderId,orderItemId)
				.subscribe(new Subscriber<RefundOrderInfo>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						if (null != view) {
							view.onRefundOrderInfoLoadFailed(e);
						}
					}

					@Override
					public void onNext(RefundOrderInfo refundOrderInfo) {
						if (null != view) {
							view.onRefundOrderInfoLoaded(refundOrderInfo);
						}
					}
				});
	}
}
