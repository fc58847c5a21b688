// Stand-in for StarEngine's ChipSchool (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.content.chip;

public enum ChipSchool { GENERIC, CHARGE, HEALING, MARK, STARLIGHT }
