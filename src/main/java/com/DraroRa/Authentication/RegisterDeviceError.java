/*
 * The error of a RegisterDevice request.
 */
package com.DraroRa.Authentication;

public class RegisterDeviceError {
}
