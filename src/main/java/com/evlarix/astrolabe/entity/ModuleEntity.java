/*
 * Pairs an int type with an int weight; type alone decides identity, so weight plays no part in
 * equals or in finding matches.
 */
package com.evlarix.astrolabe.entity;

import java.util.ArrayList;

public class ModuleEntity {
    private int weight;
    private int type;

    public ModuleEntity(int type, int weight) {
        this.type = type;
        this.weight = weight;
    }

    /**
     * Two entities with the same type but different weights are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof ModuleEntity)) {
            return false;
        } else {
            return ((ModuleEntity) o).getType() == type;
        }
    }

    /**
     * Returns the first entry whose type matches this one, and null when the list is null, empty
     * or has no match; for example, type 3 in [(1,5),(3,2),(3,9)] returns the (3,2) entry.
     */
    public ModuleEntity findModuleByType(ArrayList<ModuleEntity> entities) {
        if (entities != null && entities.size() > 0) {
            for (ModuleEntity entity : entities) {
                if (type == entity.getType()) {
                    return entity;
                }
            }
        }

        return null;
    }

    public int getType() {
        return type;
    }

    public int getWeight() {
        return weight;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
