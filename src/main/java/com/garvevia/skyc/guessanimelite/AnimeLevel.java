/*
 * Builds the fixed list of 50 quiz levels. Each level finds its picture and its answer text by the
 * resource name "anime_" plus its level number. It also carries the popularity points that
 * MainActivity adds when the level is first cleared.
 */
package com.garvevia.skyc.guessanimelite;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

public class AnimeLevel {
    static int levelCount = 50;
    int imageId;
    int nameId;
    int popularity;
    int level;
    Resources resources;

    public AnimeLevel(Context context, int level, int popularity){
        this.resources = context.getResources();
        this.level = level;
        this.popularity = popularity;
        // getIdentifier returns 0 when no resource of that name and type exists; level 3 looks for
        // a drawable and a string both named "anime_3".
        imageId = resources.getIdentifier("anime_" + level,"drawable",context.getPackageName());
        nameId = resources.getIdentifier("anime_" + level,"string",context.getPackageName());
    }

    public static ArrayList<AnimeLevel> createLevels( Context context){
        ArrayList<AnimeLevel> levels = new ArrayList<AnimeLevel>();
        int popularity[] = {50,50,50,200,50,150,150,50,150,100,50,100,250,350,350,350,100,250,50,50,150,200,200,50,50
                            ,300,100,200,900,100,1550,600,400,1650,150,150,400,1350,200,100,750,100,200,150,100,100,500,300,800,1200};

        // Levels are numbered from 1, so level i takes popularity[i-1]; the array must hold at
        // least levelCount entries.
        for(int i=1; i<levelCount+1; i++){
            levels.add(new AnimeLevel(context,i,popularity[i-1]));
        }
        return levels;
    }

    public int getImageId(){
        return this.imageId;
    }
    public int getNameId(){
        return this.nameId;
    }
    public int getLevel(){
        return this.level;
    }
    public int getPopularity(){
        return this.popularity;
    }

}
