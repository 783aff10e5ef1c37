/*
 * Carries no data; DiaryManager posts it after storing a fresh diary count from the server.
 */
package com.talroren.charingdiary.event;

public class DiaryCountEvent {
}
