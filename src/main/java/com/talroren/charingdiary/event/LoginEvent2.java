package com.talroren.charingdiary.event;

public class LoginEvent2 {
}
