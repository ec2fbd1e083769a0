/*
 * Enumerates content and message categories, each with a numeric id and a display name.
 * getIntValue exposes the id, and toString returns the name rather than the constant, so string
 * concatenation shows names such as "EatAndDrink".
 */
package com.galtenia.storage.enumType;

public enum ParentCategory {
    SIGHT_SEEING(3, "Sight-Seeing"),
    ESSENTIAL_INFORMATION(4, "Essential"),
    EAT_AND_DRINK(2, "EatAndDrink"),
    SHOPPING(1, "Shopping"),
    MESSAGE(24, "Message"),
    MESSAGE_PROMOTION(8, "Message Promotion"),
    MESSAGE_SYSTEM(9, "Message Syastem"),
    EDITORS_PICK(15, "EditorsPick"),
    MUST_SEE(16, "MustSee"),
    EVENT_AND_FESTIVALS(17, "EventAndFestivals"),
    NATURE_AND_WILDLIFE(18, "NatureAndWildlife"),
    FAMILIES(19, "Families"),
    CULTURE(20, "Culture"),
    HOLIDAY_SPECIAL(21, "HolidaySpecial"),
    DEALS_AND_PROMOTIONS(25, "DealsAndPromotions");

    /**
     * Ids do not follow declaration order, so ordinal() differs from getIntValue().
     */
    ParentCategory(final int id, final String name) {
        this.id = id;
        this.name = name;
    }

    int id;
    String name;

    /**
     * Maps an id back through a fixed switch rather than scanning values(). Ids 1 to 4, 8 and 9
     * give the constants holding them, both 5 and 24 give MESSAGE, and every other id, including
     * 15 to 21 and 25, returns null.
     */
    public static ParentCategory getEnumFromInteger(int id) {
        switch (id) {
            case 1:
                return SHOPPING;
            case 2:
                return EAT_AND_DRINK;
            case 3:
                return SIGHT_SEEING;
            case 4:
                return ESSENTIAL_INFORMATION;
            case 5:
            case 24:
                return MESSAGE;
            case 8:
                return MESSAGE_PROMOTION;
            case 9:
                return MESSAGE_SYSTEM;
        }
        return null;
    }

    public int getIntValue() {
        return this.id;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
