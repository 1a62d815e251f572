/*
 * Turns a compound kca URI naming a topic, an optional topic folder and a group into a view intent
 * whose extras carry the topic URI, group URI, topic title and folder name. A null or non-matching
 * URI records an error and hands null to the handler. A valid URI starts two lookups, one for the
 * topic title and one for the folder name. Both write into the shared bundle and then call
 * onTopicResponse, which uses one flag so the intent goes out on the second call.
 */
package com.selvivo.kindle.routing

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Pair
import com.amazon.kindle.restricted.grok.TopicFolderImpl
import com.amazon.kindle.restricted.grok.TopicImpl
import com.amazon.kindle.restricted.webservices.grok.GetTopicFolderRequest
import com.amazon.kindle.restricted.webservices.grok.GetTopicRequest
import com.selvivo.kca.KcaResponse
import com.selvivo.kca.KcaService
import com.selvivo.kca.KcaSingleTask
import com.selvivo.kindle.analytics.AnalyticsReporter
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Matcher
import java.util.regex.Pattern

class GroupTopicTranslator(
    private val kcaService: KcaService,
    private val analyticsReporter: AnalyticsReporter,
    private val compoundKcaUri: String?,
    private val translationHandler: TranslationHandler
) {
    /**
     * Set only by isValidKcaUri; getUri reads capture groups from it, so translate must validate
     * before any group is read.
     */
    private lateinit var matcher: Matcher
    private lateinit var intent: Intent

    /**
     * The first response flips this to true; the second sees true and delivers. Nothing here
     * resets it.
     */
    private val singleRequestCompleted = AtomicBoolean(false)

    /**
     * Collects topic_uri, group_uri, topic_name and group_folder_name before it is copied into the
     * intent.
     */
    internal val bundle = Bundle()

    interface TranslationHandler {
        fun receiveIntent(intent: Intent?)
    }

    private enum class UriToken {
        TOPIC, TOPIC_FOLDER, GROUP
    }

    fun translate() {
        if (isValidKcaUri()) {
            translateValidKcaUri()
        } else {
            handleInvalidKcaUri()
        }
    }

    private fun isValidKcaUri(): Boolean {
        // A null URI is treated as invalid, which also keeps the !! in shouldFindTopicFolder from
        // being reached.
        if (compoundKcaUri != null) {
            matcher = uriMatcher()
            return matcher.matches()
        }
        return false
    }

    private fun handleInvalidKcaUri() {
        analyticsReporter.recordError("NotificationsNavigation_TopicCommentTranslation_InvalidUriInput", "")
        translationHandler.receiveIntent(null)
    }

    private fun translateValidKcaUri() {
        // The intent's data is the whole compound URI, while the bundle gets the separated ids.
        intent = Intent(Intent.ACTION_VIEW, Uri.parse(compoundKcaUri))
        val topicUri = getUri(UriToken.TOPIC)
        val groupUri = getUri(UriToken.GROUP)
        val topicFolderUri = getUri(UriToken.TOPIC_FOLDER)

        bundle.putString("topic_uri", "kca://topic/$topicUri")
        bundle.putString("group_uri", "kca://group/$groupUri")

        // With no folder segment, fetchTopicFolderName counts itself as a response at once, so
        // only the topic lookup is awaited.
        fetchTopicTitle(topicUri)
        fetchTopicFolderName(Pair(topicFolderUri, groupUri))
    }

    // Delivers the intent only once both the topic and the topic folder responses have arrived
    internal fun onTopicResponse() {
        if (singleRequestCompleted.get()) {
            intent.putExtras(bundle)
            translationHandler.receiveIntent(intent)
        } else {
            singleRequestCompleted.set(true)
        }
    }

    private fun fetchTopicFolderName(uriPair: Pair<String?, String?>) {
        // A URI without /topic_folder/ falls back to the name "general" and makes no request.
        if (uriPair.first == null) {
            bundle.putString("group_folder_name", "general")
            onTopicResponse()
        } else {
            // The request takes the group id first and the folder id second.
            val request = GetTopicFolderRequest(uriPair.second, uriPair.first)
            kcaService.execute(object : KcaSingleTask(request) {
                override fun onSuccess(response: KcaResponse) {
                    val topicFolder = response.grokResource as TopicFolderImpl
                    bundle.putString("group_folder_name", topicFolder.name)
                    onTopicResponse()
                }
            })
        }
    }

    private fun fetchTopicTitle(topicUri: String?) {
        val request = GetTopicRequest(topicUri)
        kcaService.execute(object : KcaSingleTask(request) {
            override fun onSuccess(response: KcaResponse) {
                val topic = response.grokResource as TopicImpl
                bundle.putString("topic_name", topic.title)
                onTopicResponse()
            }
        })
    }

    private fun getUri(token: UriToken): String? {
        val shouldFindTopicFolder = shouldFindTopicFolder()
        // The folder pattern numbers its groups topic 1, folder 2, group 3, and the plain pattern
        // numbers them topic 1, group 2. So ".../topic/A/topic_folder/B/group/C" yields A, B and
        // C.
        val groupCapturingGroupIndex = if (shouldFindTopicFolder) 3 else 2
        return when (token) {
            UriToken.TOPIC -> matcher.group(1)
            UriToken.TOPIC_FOLDER -> if (shouldFindTopicFolder) matcher.group(2) else null
            UriToken.GROUP -> matcher.group(groupCapturingGroupIndex)
        }
    }

    private fun uriMatcher(): Matcher {
        val shouldFindTopicFolder = shouldFindTopicFolder()
        val kcaUriPattern = if (shouldFindTopicFolder) TOPIC_TOPIC_FOLDER_GROUP_KCA_ID_PATTERN else TOPIC_GROUP_KCA_ID_PATTERN
        val pattern = Pattern.compile(kcaUriPattern)
        return pattern.matcher(compoundKcaUri)
    }

    private fun shouldFindTopicFolder(): Boolean {
        // Relies on isValidKcaUri having already rejected null.
        return compoundKcaUri!!.contains("/topic_folder/")
    }

    companion object {
        /**
         * The final lazy group still has to reach the end under matches(), so the group id takes
         * everything after /group/: ".../group/G/x" gives "G/x".
         */
        private const val TOPIC_TOPIC_FOLDER_GROUP_KCA_ID_PATTERN = ".*\\/topic\\/(.+?)\\/topic_folder\\/(.+?)\\/group\\/(.+?)"
        private const val TOPIC_GROUP_KCA_ID_PATTERN = ".*\\/topic\\/(.+?)\\/group\\/(.+?)"
    }
}
