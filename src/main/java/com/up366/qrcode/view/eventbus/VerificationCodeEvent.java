package com.up366.qrcode.view.eventbus;

/**
 * Posted by the scanner when the user chooses to type the activation code instead of scanning it;
 * the main screen answers by opening the code-entry screen.
 */
public class VerificationCodeEvent {
}
