/*
 * Holds a series title and a placement string as a mutable pair. The constructor sets both, and
 * each setter replaces one value without checks, nulls included.
 */
package com.selvivo.kindle.ui.sections;

public class SeriesModel {

    private String title;
    private String placement;


    public SeriesModel(String title, String placement) {
        this.title=title;
        this.placement=placement;

        }

    public String getPlacement() {
        return placement;
    }

    public String getTitle(){
        return title;
    }
    public void setSeriesPlacement(String placement){
        this.placement=placement;
    }

    public void setTitle(String title) {
        this.title = title;

    }
}
