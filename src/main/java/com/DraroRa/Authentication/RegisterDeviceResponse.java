/*
 * Holds the outcome of a device registration: credential strings, a device name, email and user
 * name, an error object and a list of cookies. The constructor fills seven fields at once.
 * Package-private setters fill the rest or overwrite earlier values, so only code in the same
 * package can change an instance after it is built, while public getters read it from anywhere.
 * Cookies are appended one at a time with addCookie and read back by position through getCookie,
 * which checks the position against getNumCookies.
 */
package com.DraroRa.Authentication;

import com.DraroRa.Identity.Common.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains data describing a registered device such as its adpToken, authentication
 * data, device name, and associated error.  Provides methods to retrieve information about a
 * registered device.
 */
public class RegisterDeviceResponse
{
    // The adpToken for a registered device.
    private String mAdpToken;

    // The certificate used to authenticate the registered device.
    private String mCertificate;

    // The registered device's name.
    private String mDeviceName;

    // The email associated with the registered device.
    private String mDeviceEmail;

    // Error object to provide information if the device does not register properly.
    private RegisterDeviceError mError;

    // The private key belonging to the certificate.
    private String mPrivateKey;

    // The length of the response.
    private int mResponseLength;

    // The userName associated with the registered device.
    private String mUserName;

    // The storeAuthenticationCookie associated with the registered device.
    private String mStoreAuthenticationCookie;

    // The directedId associated with the registered device.
    private String mDirectedId;

    // The list of cookies provided after device registration.
    private List<Cookie> mCookies;

    /**
     * RegisterDeviceResponse constructor.
     * @param adpToken the registered device's adpToken.
     * @param deviceName the registered device's name.
     * @param privateKey the certificate's private key.
     * @param certificate the certificate.
     * @param userName the user name associated with the registered device.
     * @param deviceEmail the email associated with the registered device.
     * @param error error messages associated with the RegisterDevice request.
     */
    public RegisterDeviceResponse(final String adpToken,
                                  final String deviceName,
                                  final String privateKey,
                                  final String certificate,
                                  final String userName,
                                  final String deviceEmail,
                                  final RegisterDeviceError error)
    {
        // Arguments are stored as given, with no null checks; mDirectedId and
        // mStoreAuthenticationCookie stay null and mResponseLength stays 0 until their setters are
        // called.
        mAdpToken = adpToken;
        mDeviceName = deviceName;
        mPrivateKey = privateKey;
        mCertificate = certificate;
        mUserName = userName;
        // The list is always created empty here and never replaced, so addCookie and getNumCookies
        // never see a null list; the constructor takes no cookies.
        mCookies = new ArrayList<>();
        mDeviceEmail = deviceEmail;
        mError = error;
    }

    /**
     * Adds a cookie to the list of cookies.
     * @param cookie the cookie to add.
     */
    public void addCookie(final Cookie cookie)
    {
        // Cookies keep the order they were added in, so a cookie's index equals the number of
        // cookies added before it; duplicates and null entries are kept as well.
        mCookies.add(cookie);
    }

    /**
     * Retrieves the adpToken associated with the device.
     * @return the adpToken associated with the device.
     */
    public String getAdpToken()
    {
        return mAdpToken;
    }

    /**
     * Retrieves the certificate of the device.
     * @return the certificate of the device.
     */
    public String getCertificate()
    {
        return mCertificate;
    }

    /**
     * Retrieves the cookie that is associated with the index that's provided.
     * @param index the index of the associated cookie in the list.
     * @return the cookie associated with the index that was provided.  null, if the index that was
     * provided is not in the list.
     */
    public Cookie getCookie(final long index)
    {
        // Ensure index is within bounds
        final Cookie cookie;
        // The index is a long but the list is indexed by int, so the range is checked before the
        // cast. For example, with 3 cookies an index of 3 or -1 takes this branch, while an index
        // of 2 returns the third cookie.
        if (index < 0 || index >= getNumCookies())
        {
            // Out-of-range input is logged and answered with null instead of an exception, so
            // callers must check the result; a null stored by addCookie also comes back as null.
            Log.error("RegisterDeviceResponse: getCookie: index out of range.");
            cookie = null;
        }
        else
        {
            // The cast cannot change the value, because the index has already been checked to be
            // below the list size, which is itself an int.
            cookie = mCookies.get((int)index);
        }

        return cookie;
    }

    /**
     * Retrieves the device name from the device.
     * @return the device name from the device.
     */
    public String getDeviceName()
    {
        return mDeviceName;
    }

    /**
     * Retrieves the directedId associated with the device.
     * @return the directedId associated with the device.
     */
    public String getDirectedId()
    {
        // Returns null unless setDirectedId has been called, because the constructor does not set
        // this field.
        return mDirectedId;
    }

    /**
     * Retrieves the email associated with the device.
     * @return the email associated with the device.
     */
    public String getEmail()
    {
        return mDeviceEmail;
    }

    /**
     * Retrieves the error messages associated with the RegisterDevice request.
     * @return the error messages associated with the RegisterDevice request.
     */
    public RegisterDeviceError getError()
    {
        // Returns whatever the constructor or setError last stored, which may be null.
        return mError;
    }

    /**
     * Retrieves the number of cookies in the list associated with the device.
     * @return the number of cookies in the list associated with the device.
     */
    public long getNumCookies()
    {
        // The int size is widened to long to match the long index that getCookie accepts.
        return mCookies.size();
    }

    /**
     * Retrieves the private key from the device.
     * @return the private key from the device.
     */
    public String getPrivateKey()
    {
        return mPrivateKey;
    }

    /**
     * Retrieves the response length associated with the device.
     * @return the response length associated with the device.
     */
    public int getResponseLength()
    {
        // Returns 0 unless setResponseLength has been called.
        return mResponseLength;
    }

    /**
     * Retrieves the storeAuthentication cookie associated with the device.
     * @return the storeAuthentication cookie associated with the device.
     */
    public String getStoreAuthenticationCookie()
    {
        // Returns null unless setStoreAuthenticationCookie has been called.
        return mStoreAuthenticationCookie;
    }

    /**
     * Retrieves the user name associated with the device.
     * @return the user name associated with the device.
     */
    public String getUserName()
    {
        return mUserName;
    }

    /**
     * Sets the member variable for the retrieved adpToken.
     * @param adpToken the adpToken of the device.
     */
    void setAdpToken(final String adpToken)
    {
        // Like the other setters, this is package-private and replaces any value given to the
        // constructor; the matching getter returns whichever value was stored last.
        mAdpToken = adpToken;
    }

    /**
     * Sets the member variable for the retrieved certificate.
     * @param certificate the certificate of the device.
     */
    void setCertificate(final String certificate)
    {
        mCertificate = certificate;
    }

    /**
     * Sets the member variable for the retrieved device name.
     * @param deviceName the device name of the device.
     */
    void setDeviceName(final String deviceName)
    {
        mDeviceName = deviceName;
    }

    /**
     * Sets the member variable for the retrieved directedId.
     * @param directedId the directedId associated with the device.
     */
    void setDirectedId(final String directedId)
    {
        mDirectedId = directedId;
    }

    /**
     * Sets the member variable for the retrieved device email.
     * @param deviceEmail the email associated with the device.
     */
    void setEmail(final String deviceEmail)
    {
        mDeviceEmail = deviceEmail;
    }

    /**
     * Sets the member variable for the retrieved error.
     * @param error the error associated with the RegisterDevice request.
     */
    void setError(final RegisterDeviceError error)
    {
        // Replaces the error given to the constructor; passing null leaves getError returning
        // null.
        mError = error;
    }

    /**
     * Sets the member variable for the retrieved private key.
     * @param privateKey the private key of the device.
     */
    void setPrivateKey(final String privateKey)
    {
        mPrivateKey = privateKey;
    }

    /**
     * Sets the member variable for the retrieved response length.
     * @param responseLength the response length.
     */
    void setResponseLength(final int responseLength)
    {
        // Any int is stored unchecked, including zero and negative values.
        mResponseLength = responseLength;
    }

    /**
     * Sets the member variable for the retrieved storeAuthenticationCookie.
     * @param storeAuthenticationCookie the storeAuthenticationCookie associated with the device.
     */
    void setStoreAuthenticationCookie(final String storeAuthenticationCookie)
    {
        mStoreAuthenticationCookie = storeAuthenticationCookie;
    }

    /**
     * Sets the member variable for the retrieved user name.
     * @param userName the user name of the device.
     */
    void setUserName(final String userName)
    {
        // Overwrites the constructor's user name; nothing else in the class depends on this value.
        mUserName = userName;
    }
}
