/*
 * Groups models under one initial, keeping them in insertion order. getModels returns the stored
 * list itself, so changes a caller makes to it show up here.
 */
package com.lorrovik.alib.views.contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个首字母分组及其中的项
 */
public class TSideParent<Model extends TSideModel> {

    private String initial;
    private List<Model> models = new ArrayList<>();

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public String getInitial() {
        return initial;
    }

    public void addModel(Model model) {
        models.add(model);
    }

    public List<Model> getModels() {
        return models;
    }
}
