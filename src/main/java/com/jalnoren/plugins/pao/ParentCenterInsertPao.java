package com.jalnoren.plugins.pao;

public class ParentCenterInsertPao {

    // The parent centre is not part of this code base.
    public static void showParentCenterInsert() {
    }
}
