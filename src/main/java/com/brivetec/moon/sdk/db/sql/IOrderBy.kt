/*
 * Declares an interface with no members, so implementing it requires nothing.
 */
package com.brivetec.moon.sdk.db.sql

interface IOrderBy {
}
