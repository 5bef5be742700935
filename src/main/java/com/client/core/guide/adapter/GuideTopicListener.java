package com.client.core.guide.adapter;

/**
 * A screen that lists topics.
 */
public interface GuideTopicListener {
}
