package com.sellevo.zengine.gamingservices;

/**
 * Type of Z.gameServices.
 */
public interface IGameServices {
}
