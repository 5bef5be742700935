package com.miui.miservice.feature.update.guide;

/**
 * The 12.5 guide's detail pages are done: its first page closes.
 */
public class CloseHomeEvent {
}
