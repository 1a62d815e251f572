package com.selvivo.kindle.application;

/**
 * The link states.
 */
public enum LinkState {
  /**
   * Linked between accounts.
   */
  LINKED,
  /**
   * Unlinked between accounts.
   */
  UNLINKED,
  /**
   * State is currently unknown (we aren't sure if we are linked or unlinked yet).
   */
  UNKNOWN
}
