// Stand-in for the code protector's marker annotation (marks a class for protection; does nothing here).
package com.bytedance;

public @interface JProtect {
}
