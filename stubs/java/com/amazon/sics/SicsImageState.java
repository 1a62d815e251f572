// Stand-in for the device's image cache service (SICS), which no registry serves: how far an image is loaded.
package com.amazon.sics;

public enum SicsImageState { NotLoaded, Downloaded, Available }
