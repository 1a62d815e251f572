/*
 * Signs AWS SDK requests with Signature Version 4 for the appsync service, using credentials from
 * a Cognito identity pool. The constructor builds the credentials provider first and then the
 * signer. signRequest adds the signature to the request it is given and returns whether signing
 * succeeded.
 */
package com.selvivo.kindle.apollo

import android.content.Context
import com.amazonaws.AmazonClientException
import com.amazonaws.ClientConfiguration
import com.amazonaws.Request
import com.amazonaws.auth.AWS4Signer
import com.amazonaws.auth.AnonymousAWSCredentials
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient
import com.selvivo.kindle.application.Constants

class SignerUtils(context: Context, cognitoUserPoolId: String, region: String) {

    // Initialize the Amazon Cognito credentials provider
    private val credentialsProvider: CognitoCachingCredentialsProvider

    private var signer: AWS4Signer

    init {
        this.credentialsProvider = initCognitoCredentialsProvider(context, cognitoUserPoolId)
        signer = initAWSV4Signer(region)
    }


    private fun initCognitoCredentialsProvider(context: Context, cognitoPoolID: String): CognitoCachingCredentialsProvider {
        // The identity pool is always in US_EAST_1, whatever region is passed to the signer.
        // The app's service setting (scheme://host[:port]), when set, points the identity calls at that machine too.
        context.getSharedPreferences(Constants.Preferences.SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE)
            .getString(Constants.Preferences.KEY_DEV_SERVICE_URL, null)?.takeIf { it.isNotEmpty() }?.let {
                // Anonymous credentials are used because this client only fetches identities and
                // does not sign with its own keys.
                val identityClient = AmazonCognitoIdentityClient(AnonymousAWSCredentials(), ClientConfiguration())
                identityClient.setRegion(Region.getRegion(Regions.US_EAST_1))
                identityClient.setEndpoint("$it/cognito-identity")
                // The account and role ARNs are left null and the custom identity client is
                // passed, so identity calls go to the overridden endpoint.
                return CognitoCachingCredentialsProvider(context, null, cognitoPoolID, null, null, identityClient, null)
            }
        return CognitoCachingCredentialsProvider(context, cognitoPoolID, Regions.US_EAST_1)
    }

    private fun initAWSV4Signer(region: String): AWS4Signer {
        val signer: AWS4Signer
        signer = GRAWS4Signer()
        signer.setServiceName("appsync")
        // The region given here applies only to signing, not to the identity pool.
        signer.setRegionName(region)


        return signer
    }

    fun signRequest(request: Request<*>): Boolean {
        try {
            // The caching provider may contact the identity service when its credentials are
            // missing or expired, so this call can block.
            signer.sign(request, credentialsProvider.getCredentials())
            return true
        } catch (e: AmazonClientException) {
            e.printStackTrace()
            return false
        }

    }
}
