CREATE VIEW competitorclubcount (clubid, competitorscount) AS
SELECT cl.clubid, COUNT(co.competitorid)
FROM clubs cl LEFT OUTER JOIN competitors co ON co.clubid = cl.clubid AND co.status = 'ACTIVE'
GROUP BY cl.clubid;
