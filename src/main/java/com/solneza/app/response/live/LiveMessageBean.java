/*
 * Pairs an Integer type code with a message of type T and a user of type U.
 */
package com.solneza.app.response.live;

import lombok.Data;

@Data
public class LiveMessageBean<T, U> {

    private Integer Type;
    private T message;
    private U user;

}
