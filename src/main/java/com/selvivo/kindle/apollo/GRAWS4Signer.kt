package com.selvivo.kindle.apollo

import com.amazonaws.auth.AWS4Signer

/**
 * Signature V4 signer for the AppSync endpoint; SignerUtils sets its service and region names.
 */
class GRAWS4Signer : AWS4Signer()
