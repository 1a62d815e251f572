/*
 * Each constant ties one Android permission to a preference key for remembering that it was
 * answered and to the drawable and two texts of its no-permission state. getType turns a
 * permission name back into its constant, and the accessors hand out the five values unchanged.
 */
package com.selvivo.kindle.ui.permissions;

import android.Manifest;

import com.selvivo.kindle.R;

/**
 * The runtime permissions the app asks for: the Android permission, the preference key that
 * records the request was answered, and the image and texts of the no-permission state.
 */
public enum PermissionType {
    SCANNER(Manifest.permission.CAMERA, "permission_answered_camera", R.drawable.search,
            R.string.permission_request_camera, R.string.permission_settings_camera),
    CONTACTS(Manifest.permission.READ_CONTACTS, "permission_answered_contacts", R.drawable.ic_empty_friends,
            R.string.permission_request_contacts, R.string.permission_settings_contacts),
    /**
     * IMAGES and FILES share the same drawable and both string resources, so their no-permission
     * states look alike; only the permission and the preference key differ.
     */
    IMAGES(Manifest.permission.READ_MEDIA_IMAGES, "permission_answered_images", R.drawable.empty_book,
            R.string.permission_request_files, R.string.permission_settings_files),
    FILES(Manifest.permission.READ_EXTERNAL_STORAGE, "permission_answered_files", R.drawable.empty_book,
            R.string.permission_request_files, R.string.permission_settings_files),
    NOTIFICATIONS(Manifest.permission.POST_NOTIFICATIONS, "permission_answered_notifications", R.drawable.ic_empty_updates,
            R.string.permission_request_notifications, R.string.permission_settings_notifications);

    private final String permission;
    private final String prefKey;
    private final int image;
    private final int requestPermissionString;
    private final int goToSettingsString;

    PermissionType(String permission, String prefKey, int image, int requestPermissionString, int goToSettingsString) {
        this.permission = permission;
        this.prefKey = prefKey;
        this.image = image;
        this.requestPermissionString = requestPermissionString;
        this.goToSettingsString = goToSettingsString;
    }

    /** The type of an Android permission name, or null for one the app doesn't ask for. */
    public static PermissionType getType(String permission) {
        // Scans in declaration order, calling equals on the constant's name, so a null argument
        // matches nothing and yields null rather than throwing.
        for (PermissionType type : values()) {
            if (type.permission.equals(permission)) {
                return type;
            }
        }
        return null;
    }

    public String permission() {
        return permission;
    }

    public String prefKey() {
        return prefKey;
    }

    public int image() {
        return image;
    }

    public int requestPermissionString() {
        return requestPermissionString;
    }

    public int goToSettingsString() {
        return goToSettingsString;
    }
}
