/*
 * Each constant supplies, through its overridden getters, the reporting reasons, the allowed trust
 * actions, an analytics sub-page, a display name, a backend name and a ref tag, so callers switch
 * on the type once and read the per-type values from it. The getters compute their value on every
 * read instead of storing it. The enum is Parcelable by writing only the constant's name and
 * restoring it with valueOf, so it can travel in Android bundles and intents.
 */
package com.selvivo.kindle.contentreporting

import android.os.Parcel
import android.os.Parcelable
import com.selvivo.kindle.R
import com.selvivo.kindle.analytics.AnalyticsSubPage
import com.selvivo.util.ResUtils

/**
 * Enum which captures all the different supported types for Profile or Content Reporting
 */

enum class ReportingDataType : Parcelable {
    /**
     * REVIEW_FROM_BOOK_PAGE and REVIEW_DETAIL_PAGE return the same reasons, actions, label and
     * names; only refTag tells the two review entry points apart.
     */
    REVIEW_FROM_BOOK_PAGE {
        override val reportingReasonAndDescForDataType: List<ReportingReasonAndDesc>
            get() = reviewReportingReasonsAndDescList
        override val listOfTrustViolatingActions: List<CustomerTrustViolatingActions>
            get() = listOf(CustomerTrustViolatingActions.REPORT)
        override val analyticsLabel: AnalyticsSubPage
            get() = AnalyticsSubPage.REVIEW
        override val displayName: String
            get() = reviewString
        // Because this is a getter and not a stored value, the string resource is looked up again
        // on every access rather than once when the enum is initialised.
        override val reportingReasonOfficialName: String
            get() = ResUtils.getStringByResId(R.string.review_backend_name)
        override val refTag: String
            get() = "review_reviewtext"
    },
    REVIEW_DETAIL_PAGE {
        override val reportingReasonAndDescForDataType: List<ReportingReasonAndDesc>
            get() = reviewReportingReasonsAndDescList
        override val listOfTrustViolatingActions: List<CustomerTrustViolatingActions>
            get() = listOf(CustomerTrustViolatingActions.REPORT)
        override val analyticsLabel: AnalyticsSubPage
            get() = AnalyticsSubPage.REVIEW
        override val displayName: String
            get() = reviewString
        override val reportingReasonOfficialName: String
            get() = ResUtils.getStringByResId(R.string.review_backend_name)
        override val refTag: String
            get() = "review_reviewdetailspagetext"
    },
    COMMENT {
        override val reportingReasonAndDescForDataType: List<ReportingReasonAndDesc>
            get() = commentReportingReasonsAndDescList
        override val listOfTrustViolatingActions: List<CustomerTrustViolatingActions>
            get() = listOf(CustomerTrustViolatingActions.REPORT)
        override val analyticsLabel: AnalyticsSubPage
            get() = AnalyticsSubPage.COMMENT
        override val displayName: String
            get() = commentString
        override val reportingReasonOfficialName: String
            get() = ResUtils.getStringByResId(R.string.comment_backend_name)
        override val refTag: String
            get() = "review_comment"
    },
    /**
     * AUTHOR and USER show the same account display string but send different backend names and
     * analytics labels.
     */
    AUTHOR {
        override val reportingReasonAndDescForDataType: List<ReportingReasonAndDesc>
            get() = authorReportingReasonsAndDescList
        override val listOfTrustViolatingActions: List<CustomerTrustViolatingActions>
            get() = listOf(CustomerTrustViolatingActions.REPORT)
        override val analyticsLabel: AnalyticsSubPage
            get() = AnalyticsSubPage.AUTHOR
        override val displayName: String
            get() = ResUtils.getStringByResId(R.string.account)
        override val reportingReasonOfficialName: String
            get() = ResUtils.getStringByResId(R.string.author_backend_name)
        override val refTag: String
            get() = "author_profile"
    },
    USER {
        override val reportingReasonAndDescForDataType: List<ReportingReasonAndDesc>
            get() = userReportingReasonsAndDescList
        override val listOfTrustViolatingActions: List<CustomerTrustViolatingActions>
            get() = listOf(CustomerTrustViolatingActions.REPORT, CustomerTrustViolatingActions.BLOCK)
        override val analyticsLabel: AnalyticsSubPage
            get() = AnalyticsSubPage.USER
        override val displayName: String
            get() = ResUtils.getStringByResId(R.string.account)
        override val reportingReasonOfficialName: String
            get() = ResUtils.getStringByResId(R.string.user_backend_name)
        override val refTag: String
            get() = "profile3p_profile"
    };

    /**
     * list of all reporting reason and description pairs.
     */
    abstract val reportingReasonAndDescForDataType: List<ReportingReasonAndDesc>

    /**
     * list of Trust and Safety trust violating actions that are
     * available.
     */
    abstract val listOfTrustViolatingActions: List<CustomerTrustViolatingActions>

    /**
     * returns the mapping of data type to subpage analytics label
     * @return constant variable describing the subpage type
     */
    abstract val analyticsLabel: AnalyticsSubPage

    /**
     * returns the display name according to @ReportingDataType
     * @return localized display string
     */
    abstract val displayName: String

    /**
     * returns the corresponding string which is associated with publicly official name
     */
    abstract val reportingReasonOfficialName: String

    /**
     * returns the corresponding referral string which is associated with publicly official name
     */
    abstract val refTag: String

    /**
     * Returns 0 because the parcel holds only a string and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, i: Int) {
        // Only the name is written, so renaming a constant makes parcels written under the old
        // name fail to restore, because valueOf throws IllegalArgumentException for an unknown
        // name.
        out.writeString(name)
    }

    /**
     * The companion is named CREATOR so that Android finds the static CREATOR field that
     * Parcelable requires on the class.
     */
    companion object CREATOR : Parcelable.Creator<ReportingDataType> {
        override fun createFromParcel(parcel: Parcel): ReportingDataType {
            // A null string read from the parcel throws NullPointerException through !!, and any
            // name that matches no constant throws from valueOf.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<out ReportingDataType?> {
            // The slots start as null and are filled by the Parcel code that asked for the array.
            return arrayOfNulls(size)
        }
    }
}
