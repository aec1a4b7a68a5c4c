// Stand-in for me.pushy.sdk.Pushy (the Pushy push-notification SDK, not served by Maven Central):
// topic subscriptions for news notifications. There is no push server here, so the stand-in only
// keeps the device's subscribed topics. Called members only.
package me.pushy.sdk;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class Pushy {
	public static final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());

	public static void subscribe(String topic, Context context) throws Exception {
		topics.add(topic);
	}

	public static void unsubscribe(String[] names, Context context) throws Exception {
		for (String name : names)
			topics.remove(name);
	}
}
