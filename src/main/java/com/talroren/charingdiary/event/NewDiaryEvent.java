/*
 * A marker event with no fields; subscribers react to its type alone.
 */
package com.talroren.charingdiary.event;

public class NewDiaryEvent {
}
