/*
 * Adds the subscription to the composite and returns that same subscription, for chaining.
 */
package com.elrilix.whitelabel.extensions

import rx.Subscription
import rx.subscriptions.CompositeSubscription

fun Subscription.addToComposite(composite: CompositeSubscription): Subscription = also { composite.add(it) }
