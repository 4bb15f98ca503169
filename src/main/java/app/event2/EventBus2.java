/*
 * Routes typed events through RxJava subjects keyed by event class. getInstance keeps one bus per
 * key object (an activity, the application or a channel name), and each bus lazily creates a
 * PublishSubject for post and a BehaviorSubject for post2 per class. The subscribe methods attach
 * one Subscriber to both subjects of a class. unregister completes every subject of a bus and
 * drops it from the registry. Static maps hold separate global subjects created the same lazy way.
 */
package app.event2;

import android.app.Activity;

import app.holder.AppHolder;
import app.rx.ActivitySubscriptionManager;
import app.util3.NullableHolder;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class EventBus2
{
	/**
	 * Process-wide subjects, independent of any bus; created by globalBehaviorSubject and
	 * globalPublishSubject and completed only through removeGlobalSubjects.
	 */
	public static HashMap<Class, BehaviorSubject> globalBehaviorSubjects = new HashMap<>();
	public static HashMap<Class, PublishSubject> globalPublishSubjects = new HashMap<>();

	public final Object target;
	/**
	 * Registry of buses keyed by the object given to getInstance; an entry, and the key it
	 * references, stays until unregister is called with that key.
	 */
	public static HashMap<Object, EventBus2> contextBuses = new HashMap<>();

	public HashMap<Class, BehaviorSubject> behaviorSubjects = new HashMap<>();
	public HashMap<Class, PublishSubject> publishSubjects = new HashMap<>();

	/**
	 * Producers recorded per event class by subscribe4 and subscribe5; a later subscribe with a
	 * producer for the same class replaces the earlier one.
	 */
	public HashMap<Class, Func0> producers = new HashMap<>();

	public EventBus2(Object target)
	{
		this.target = target;
	}

	/**
	 * Builds diagnostic text naming event classes whose subjects have neither completed nor
	 * errored: global behavior subjects comma-separated, global publish subjects one per line,
	 * then each registered bus key followed by its open subjects.
	 */
	public static String dumpState()
	{
		StringBuilder builder = new StringBuilder();

		{
			builder.append("not completed behaviorSubjectHashMap begin\n");
			for(Class key : globalBehaviorSubjects.keySet())
			{
				BehaviorSubject value = globalBehaviorSubjects.get(key);
				if(value != null)
				{
					if(!value.hasCompleted() && !value.hasThrowable())
					{
						builder.append(key.getName()).append(",");
					}
				}
			}
			builder.append("\nnot completed behaviorSubjectHashMap end\n\n");
		}

		{
			builder.append("not completed publishHashMap begin\n");
			for(Class key : globalPublishSubjects.keySet())
			{
				PublishSubject value = globalPublishSubjects.get(key);
				if(value != null)
				{
					if(!value.hasCompleted() && !value.hasThrowable())
					{
						builder.append(key.getName()).append("\n");
					}
				}
			}
			builder.append("\nnot completed publishHashMap end\n\n");
		}

		{
			builder.append("cached context begin\n\n");
			Set<Object> objs = contextBuses.keySet();
			for(Object obj : objs)
			{
				builder.append("object : ").append(obj).append("\n");
				// 展示还没有完毕的subject
				EventBus2 bus2 = contextBuses.get(obj);
				if(bus2 != null)
				{
					{
						HashMap<Class, BehaviorSubject> map = bus2.behaviorSubjects;
						for(Class o : map.keySet())
						{
							BehaviorSubject value = map.get(o);
							if(value != null)
							{
								if(!value.hasCompleted() && !value.hasThrowable())
								{
									builder.append(o.getName()).append("\n");
								}
							}
						}
					}
					{
						HashMap<Class, PublishSubject> map = bus2.publishSubjects;
						for(Class o : map.keySet())
						{
							PublishSubject value = map.get(o);
							if(value != null)
							{
								if(!value.hasCompleted() && !value.hasThrowable())
								{
									builder.append(o.getName()).append("\n");
								}
							}
						}
					}
				}
			}
			builder.append("cached context end\n\n");
		}

		return builder.toString();
	}

	/**
	 * 向behaviorSubject提交事件
	 */
	public <T> void post2(Class<T> clazz, T t)
	{
		// The behavior subject keeps this value and replays it to subscribers that attach later,
		// unlike post.
		NullableHolder.requireNonNull(t);
		behaviorSubject(clazz).onNext(t);
	}

	public static void removeGlobalSubjects(Class clazz)
	{
		if(globalBehaviorSubjects.containsKey(clazz))
		{
			// onCompleted reaches current subscribers; the next global lookup for this class then
			// creates a fresh subject with no stored value.
			globalBehaviorSubjects.get(clazz).onCompleted();
			globalBehaviorSubjects.remove(clazz);
		}
		if(globalPublishSubjects.containsKey(clazz))
		{
			globalPublishSubjects.get(clazz).onCompleted();
			globalPublishSubjects.remove(clazz);
		}
	}

	@Deprecated
	public static <T> PublishSubject<T> globalPublishSubject(Class<T> clazz)
	{
		PublishSubject<T> subject;
		if(globalPublishSubjects.containsKey(clazz))
		{
			subject = globalPublishSubjects.get(clazz);
		}
		else
		{
			subject = PublishSubject.create();
			globalPublishSubjects.put(clazz, subject);
		}
		return subject;
	}

	@Deprecated
	public static <T> BehaviorSubject<T> globalBehaviorSubject(Class<T> clazz)
	{
		BehaviorSubject<T> subject;
		if(globalBehaviorSubjects.containsKey(clazz))
		{
			subject = globalBehaviorSubjects.get(clazz);
		}
		else
		{
			subject = BehaviorSubject.create();
			globalBehaviorSubjects.put(clazz, subject);
		}
		return subject;
	}

	public void unregisterTarget()
	{
		unregister(target);
	}

	public static EventBus2 getInstance(Object obj)
	{
		// Lookup and creation share one lock, so concurrent callers with the same key get the same
		// bus; keys compare by equals and hashCode, so equal strings share a channel.
		synchronized(EventBus2.class)
		{
			if(contextBuses.containsKey(obj))
			{
				return contextBuses.get(obj);
			}
			EventBus2 bus = new EventBus2(obj);
			contextBuses.put(obj, bus);
			return bus;
		}
	}

	/**
	 * The bus of a named channel, such as "msg_badge": the same bus as getInstance(name).
	 */
	public static EventBus2 channel(String name)
	{
		return getInstance(name);
	}

	@Deprecated
	public <T> PublishSubject<T> publishSubject(Class<T> clazz)
	{
		PublishSubject<T> subject;
		if(publishSubjects.containsKey(clazz))
		{
			subject = publishSubjects.get(clazz);
		}
		else
		{
			subject = PublishSubject.create();
			publishSubjects.put(clazz, subject);
		}
		return subject;
	}

	public static <T> void subscribeToActivity(Activity activity, Class<T> clazz, Subscriber<T> subscriber)
	{
		// The activity is the bus key, so events must be posted through getInstance(activity) to
		// reach this subscriber; the subscription is handed to ActivitySubscriptionManager for
		// that activity.
		EventBus2 bus = getInstance(activity);
		Subscription subscription = bus.subscribe3(clazz, subscriber);
		ActivitySubscriptionManager.getInstance().addSubscription(activity, subscription);
	}

	public <T> Subscription subscribe3(Class<T> clazz, Subscriber<T> action)
	{
		return subscribe5(clazz, null, action);
	}

	public <T> Subscription subscribe2(Class<T> clazz, Subscriber<T> action, boolean dispatchMain)
	{
		return subscribe4(clazz, null, action, dispatchMain);
	}

	public <T> Subscription subscribe5(Class<T> clazz, Func0<T> behaviorProducer, Subscriber<T> action)
	{
		return subscribe4(clazz, behaviorProducer, action, true);
	}

	public <T> Subscription subscribe4(Class<T> clazz, Func0<T> behaviorProducer, Subscriber<T> action, boolean dispatchMain)
	{
		NullableHolder.requireNonNull(clazz);

		// Both subscriptions go into one composite, so unsubscribing the returned value detaches
		// the action from both subjects together.
		CompositeSubscription compositeSubscription = new CompositeSubscription();

		if(dispatchMain)
		{
			Subscription subscription1 = publishSubject(clazz).observeOn(AndroidSchedulers.mainThread()).subscribe(action);
			compositeSubscription.add(subscription1);
			// Subscribing to the behavior subject replays its stored post2 value, if any, to the
			// action right away, here delivered on the main thread.
			Subscription subscription2 = behaviorSubject(clazz).observeOn(AndroidSchedulers.mainThread()).subscribe(action);
			compositeSubscription.add(subscription2);
		}
		else
		{
			Subscription subscription1 = publishSubject(clazz).subscribe(action);
			compositeSubscription.add(subscription1);
			Subscription subscription2 = behaviorSubject(clazz).subscribe(action);
			compositeSubscription.add(subscription2);
		}

		if(behaviorProducer != null)
		{
			producers.put(clazz, behaviorProducer);
		}
		return compositeSubscription;
	}

	public static EventBus2 getDefault()
	{
		// The application object is the key, so every caller of getDefault shares one bus.
		return getInstance(AppHolder.getApplication());
	}

	public <T> void post(Class<T> clazz, T t)
	{
		NullableHolder.requireNonNull(t);
		// A PublishSubject delivers only to current subscribers; a post with no subscriber is
		// dropped.
		publishSubject(clazz).onNext(t);
	}

	@Deprecated
	public <T> BehaviorSubject<T> behaviorSubject(Class<T> clazz)
	{
		BehaviorSubject<T> subject;
		if(behaviorSubjects.containsKey(clazz))
		{
			subject = behaviorSubjects.get(clazz);
		}
		else
		{
			// Created without a default, so subscribers get nothing from it until the first post2
			// for the class.
			subject = BehaviorSubject.create();
			behaviorSubjects.put(clazz, subject);
		}

		return subject;
	}

	public void removeSubjects(Class clazz)
	{
		if(behaviorSubjects.containsKey(clazz))
		{
			BehaviorSubject subject = behaviorSubjects.get(clazz);
			// Subscribers of this class on this bus receive onCompleted; removing the entry lets
			// the next post or subscribe start a fresh subject.
			subject.onCompleted();
			behaviorSubjects.remove(clazz);
		}
		if(publishSubjects.containsKey(clazz))
		{
			publishSubjects.get(clazz).onCompleted();
			publishSubjects.remove(clazz);
		}
	}

	public static void unregister(Object obj)
	{
		// Does nothing for keys never passed to getInstance, including a bus built directly with
		// the constructor.
		if(contextBuses.containsKey(obj))
		{
			EventBus2 bus = contextBuses.get(obj);
			if(bus != null)
			{
				bus.clearSubjects();
			}
			contextBuses.remove(obj);
		}
	}

	public final void clearSubjects()
	{
		if(publishSubjects != null)
		{
			Collection<PublishSubject> collection = publishSubjects.values();
			Iterator<PublishSubject> iterator = collection.iterator();
			while(iterator.hasNext())
			{
				PublishSubject item = iterator.next();
				item.onCompleted();
				// Removing through the iterator empties the map as it goes without a
				// ConcurrentModificationException; publish subjects complete before behavior
				// subjects.
				iterator.remove();
			}
		}

		if(behaviorSubjects != null)
		{
			Collection<BehaviorSubject> collection = behaviorSubjects.values();
			Iterator<BehaviorSubject> iterator = collection.iterator();
			while(iterator.hasNext())
			{
				BehaviorSubject item = iterator.next();
				item.onCompleted();
				iterator.remove();
			}
		}

	}

}
