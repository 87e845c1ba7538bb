package com.dorbetor.mobile.models.profile;

/**
 * Reply to storing a custom QR code; the screen only needs to know that it succeeded.
 */
public class CustomQrResponse {
}
