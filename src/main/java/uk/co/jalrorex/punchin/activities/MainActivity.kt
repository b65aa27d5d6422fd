package uk.co.jalrorex.punchin.activities

/**
 * Package-level constant, visible to every activity in this package.
 */
const val BACK_PRESS_TIME_INTERVAL = 3000
