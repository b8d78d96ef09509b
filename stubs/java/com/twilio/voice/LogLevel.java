// Stand-in for Twilio's Voice SDK log levels (see Voice.java).
package com.twilio.voice;

public enum LogLevel {
    ALL, TRACE, DEBUG, INFO, WARNING, ERROR, OFF
}
