/*
 * Builds four fixed lists of report reasons, for reviews, comments, users and authors. Each entry
 * pairs a reason string resource id with description text already resolved through ResUtils.
 * Several descriptions are shared format strings with a content-type word substituted in, so one
 * resource serves more than one list. All values are top-level properties that are initialised
 * once, in textual order, when the file's properties are first accessed. Each content-type word
 * must therefore stay above the list that formats it. Every list ends with the "other" reason,
 * whose description is an empty string.
 */
package com.selvivo.kindle.contentreporting

import com.selvivo.kindle.R
import com.selvivo.util.ResUtils

/**
 * Substituted into three review descriptions: spam, hate speech, and nudity and violence. The
 * remaining review descriptions come from review-only resources with no substitution.
 */
val reviewString: String = ResUtils.getStringByResId(R.string.reporting_content_type_review)

/**
 * Nine reasons, kept in the order written. For example, reporting_desc_spam formatted with
 * reviewString gives the review variant, while the comment list formats the same resource with
 * commentString.
 */
val reviewReportingReasonsAndDescList =
    listOf(
        ReportingReasonAndDesc(
            R.string.reporting_reason_spam,
            String.format(ResUtils.getStringByResId(R.string.reporting_desc_spam), reviewString)
        ),
        ReportingReasonAndDesc(
            R.string.reporting_reason_self_promotional,
            ResUtils.getStringByResId(R.string.review_reporting_desc_self_promotional)
        ),
        ReportingReasonAndDesc(
            R.string.reporting_reason_harassment,
            ResUtils.getStringByResId(R.string.review_reporting_desc_harassment)
        ),
        ReportingReasonAndDesc(
            R.string.reporting_reason_hate_speech,
            String.format(ResUtils.getStringByResId(R.string.review_comment_reporting_desc_hate_speech), reviewString)
        ),
        ReportingReasonAndDesc(
            R.string.review_reporting_reason_spoiler,
            ResUtils.getStringByResId(R.string.review_reporting_desc_spoiler)
        ),
        ReportingReasonAndDesc(
            R.string.reporting_reason_plagiarism,
            ResUtils.getStringByResId(R.string.review_reporting_desc_plagiarism)
        ),
        ReportingReasonAndDesc(
            R.string.reporting_reason_nudity_violence,
            String.format(ResUtils.getStringByResId(R.string.review_comment_reporting_desc_nudity_violence), reviewString)
        ),
        ReportingReasonAndDesc(
            R.string.review_reporting_reason_incorrect_book,
            ResUtils.getStringByResId(R.string.review_reporting_desc_incorrect_book)
        ),
        ReportingReasonAndDesc(R.string.reporting_reason_other, "")
    )

/**
 * Public like reviewString, whereas the user and author words below are private to this file.
 */
val commentString: String = ResUtils.getStringByResId(R.string.reporting_content_type_comment)

/**
 * Seven reasons. Compared with the review list it drops spoiler, plagiarism and incorrect book and
 * adds underage. It reuses the spam, hate speech, and nudity and violence format resources with
 * commentString.
 */
val commentReportingReasonsAndDescList =
    listOf(
        ReportingReasonAndDesc(
            R.string.reporting_reason_spam,
            String.format(ResUtils.getStringByResId(R.string.reporting_desc_spam), commentString)
        ),
        ReportingReasonAndDesc(
            R.string.reporting_reason_self_promotional,
            ResUtils.getStringByResId(R.string.comment_reporting_desc_self_promotional)
        ),
        ReportingReasonAndDesc(
            R.string.reporting_reason_harassment,
            ResUtils.getStringByResId(R.string.comment_reporting_desc_harassment)
        ),
        ReportingReasonAndDesc(
            R.string.reporting_reason_hate_speech,
            String.format(ResUtils.getStringByResId(R.string.review_comment_reporting_desc_hate_speech), commentString)
        ),
        ReportingReasonAndDesc(
            R.string.reporting_reason_nudity_violence,
            String.format(ResUtils.getStringByResId(R.string.review_comment_reporting_desc_nudity_violence), commentString)
        ),
        ReportingReasonAndDesc(
            R.string.comment_reporting_reason_underage,
            ResUtils.getStringByResId(R.string.comment_reporting_desc_underage)
        ),
        ReportingReasonAndDesc(R.string.reporting_reason_other, "")
    )

/**
 * Used only as the substitution for the user list's formatted descriptions.
 */
private val userString: String = ResUtils.getStringByResId(R.string.reporting_content_type_user)

/**
 * Seven reasons. Spam uses its own unformatted resource here, while the five reasons after it
 * format the shared user_author resources with userString.
 */
val userReportingReasonsAndDescList =
    listOf(
        ReportingReasonAndDesc(
            R.string.reporting_reason_spam,
            ResUtils.getStringByResId(R.string.user_reporting_desc_spam)
        ),
        ReportingReasonAndDesc(
            R.string.reporting_reason_self_promotional,
            String.format(ResUtils.getStringByResId(R.string.user_author_reporting_desc_self_promotional), userString)
        ),
        ReportingReasonAndDesc(
            R.string.reporting_reason_harassment,
            String.format(ResUtils.getStringByResId(R.string.user_author_reporting_desc_harassment), userString)
        ),
        ReportingReasonAndDesc(
            R.string.reporting_reason_hate_speech,
            String.format(ResUtils.getStringByResId(R.string.user_author_reporting_desc_hate_speech), userString)
        ),
        ReportingReasonAndDesc(
            R.string.reporting_reason_plagiarism,
            String.format(ResUtils.getStringByResId(R.string.user_author_reporting_desc_plagiarism), userString)
        ),
        ReportingReasonAndDesc(
            R.string.reporting_reason_nudity_violence,
            String.format(ResUtils.getStringByResId(R.string.user_author_reporting_desc_nudity_violence), userString)
        ),
        ReportingReasonAndDesc(R.string.reporting_reason_other, "")
    )

/**
 * The user list's shared user_author formats take this word instead, so the two lists differ only
 * in the substituted word where they overlap.
 */
private val authorString: String = ResUtils.getStringByResId(R.string.reporting_content_type_author)

/**
 * Five reasons, the shortest list, with no spam or self-promotional entry. That leaves harassment,
 * hate speech, plagiarism, nudity and violence, and other.
 */
val authorReportingReasonsAndDescList =
    listOf(
        ReportingReasonAndDesc(
            R.string.reporting_reason_harassment,
            String.format(ResUtils.getStringByResId(R.string.user_author_reporting_desc_harassment), authorString)
        ),
        ReportingReasonAndDesc(
            R.string.reporting_reason_hate_speech,
            String.format(ResUtils.getStringByResId(R.string.user_author_reporting_desc_hate_speech), authorString)
        ),
        ReportingReasonAndDesc(
            R.string.reporting_reason_plagiarism,
            String.format(ResUtils.getStringByResId(R.string.user_author_reporting_desc_plagiarism), authorString)
        ),
        ReportingReasonAndDesc(
            R.string.reporting_reason_nudity_violence,
            String.format(ResUtils.getStringByResId(R.string.user_author_reporting_desc_nudity_violence), authorString)
        ),
        ReportingReasonAndDesc(R.string.reporting_reason_other, "")
    )
