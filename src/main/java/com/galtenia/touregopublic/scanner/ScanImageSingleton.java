/*
 * Holds a BGRA flag, starting false, and a file name through plain getters and setters; the
 * private constructor means only code inside the class can create instances.
 */
package com.galtenia.touregopublic.scanner;

public class ScanImageSingleton {

    private boolean haveBGRA = false;
    private String filename = "";

    private ScanImageSingleton(){
    }


    public void setHaveBGRA(boolean isHaveBGRA){

        this.haveBGRA = isHaveBGRA;

    }

    public boolean isHaveBGRA(){

        return this.haveBGRA;
    }

    public void setFilename(String filename){
        this.filename = filename;

    }

    public String getFilename(){
        return this.filename;
    }
}
