// Stand-in for com.punchthrough.bean.sdk.message.ScratchBank of the LightBlue Bean Android SDK
// (Punch Through), which no package registry serves.
package com.punchthrough.bean.sdk.message;

public enum ScratchBank {
    BANK_1, BANK_2, BANK_3, BANK_4, BANK_5
}
