/*
 * Spins until currentTimeMillis exceeds start+1, so it waits between one and two milliseconds.
 */
package ru.dalbedor.c12.Tasks;

public class Waiter {
    public static void  waitOneMiliSecond(){
        long startTime =  System.currentTimeMillis();
        while(1+startTime >= System.currentTimeMillis()){
        }
    }

}
