package app.scan;

// Outcome types produced while scanning or verifying a card.
public enum ScanResult {
    /**
     * Front-side types come from text patterns, BACK only from a back-side scan.
     */
    NEW_NIC,   // New IC
    OLD_DRL,   // Old Driving License
    NEW_DRL,   // New Driving License
    OLD_NIC,   // Old IC
    BACK,      // Back of card scan completed
    INVALID    // Card type could not be determined
}
