// Stand-in for the device's image cache service (SICS), which no registry serves: why an image failed.
package com.amazon.sics;

public enum SicsError { DownloadFailed, DecodeFailed }
